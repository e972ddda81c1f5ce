// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here: an
// interstitial that never has an ad loaded, so it is never shown and its listener is never called.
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
