// Sustituto de Google Mobile Ads (com.google.android.gms:play-services-ads), que aquí no se sirve:
// un intersticial que nunca tiene un anuncio cargado, así que nunca se muestra ni llama a su listener.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULADOR";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
