// Stand-in for the com.tale.ads interstitial SDK, an ad service that is not rebuilt here.
package com.tale.ads;

import android.app.Activity;

import com.tale.ads.view.DIYadsListener;

public class FullFacebook extends TaleInterstitial {
    public FullFacebook(Activity activity, String placementId, DIYadsListener listener) {
        super("FullFacebook", placementId, listener);
    }

    public void loadAds() {
        load();
    }
}
