// Stand-in for the com.tale.ads interstitial SDK, an ad service that is not rebuilt here.
package com.tale.ads;

import android.app.Activity;

import com.tale.ads.view.DIYadsListener;

public class DIYFacebook extends TaleInterstitial {
    public DIYFacebook(Activity activity, String placementId, int style, DIYadsListener listener) {
        super("DIYFacebook", placementId, listener);
    }

    public void loadAds() {
        load();
    }
}
