// Sustituto de Google Mobile Ads (com.google.android.gms:play-services-ads), que aquí no se sirve:
// un intersticial que nunca tiene un anuncio cargado, así que nunca se muestra ni llama a su listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Always false; the real class loads ads.
        return false;
    }

    public void show() {
    }
}
