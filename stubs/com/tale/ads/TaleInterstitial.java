// Stand-in for the com.tale.ads interstitial SDK, an ad service that is not rebuilt here.
package com.tale.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tale.ads.view.DIYadsListener;

/**
 * What the three interstitials share: a load answers onAdLoaded on the main looper; a show of a
 * loaded ad logs it and then closes it.
 */
abstract class TaleInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String network;
    private final String unitId;
    private final DIYadsListener listener;
    private boolean loaded = false;

    TaleInterstitial(String network, String unitId, DIYadsListener listener) {
        this.network = network;
        this.unitId = unitId;
        this.listener = listener;
    }

    void load() {
        Log.i(network, "load interstitial " + unitId);
        mainHandler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        Log.i(network, "show interstitial " + unitId);
        mainHandler.post(listener::onAdClosed);
    }
}
