// Stand-in for the com.tale.ads interstitial SDK, an ad service that is not rebuilt here.
package com.tale.ads;

import android.app.Activity;

import com.tale.ads.view.DIYadsListener;

public class DIYAdmob extends TaleInterstitial {
    public DIYAdmob(Activity activity, String unitId, DIYadsListener listener) {
        super("DIYAdmob", unitId, listener);
    }

    public void loadAd() {
        load();
    }
}
