// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Rewarded video: a preload answers adReceived on the main looper; a show of the preloaded ad logs
 * it, then reports it displayed and hidden.
 */
public class AppLovinIncentivizedInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd readyAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        Log.i("AppLovin", "load rewarded video");
        mainHandler.post(() -> {
            readyAd = new AppLovinAd() {
            };
            listener.adReceived(readyAd);
        });
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    // The reward and playback listeners are not used by the stand-in
    public void show(Context context, Object rewardListener, Object playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = readyAd;
        if (ad == null) return;
        readyAd = null;
        Log.i("AppLovin", "show rewarded video");
        mainHandler.post(() -> {
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}
