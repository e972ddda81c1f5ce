// Sustituto de Google Mobile Ads (com.google.android.gms:play-services-ads), que aquí no se sirve:
// un intersticial que nunca tiene un anuncio cargado, así que nunca se muestra ni llama a su listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
