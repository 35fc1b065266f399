// Stand-in for the com.tale.ads interstitial SDK, an ad service that is not rebuilt here.
package com.tale.ads.view;

public interface DIYadsListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdClicked();

    void onAdClosed();
}
