// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Callbacks of the AdMob stand-in's ads; each defaults to nothing.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
