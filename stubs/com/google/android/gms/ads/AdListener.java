// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here: an
// interstitial that never has an ad loaded, so it is never shown and its listener is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
