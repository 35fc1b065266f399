/*
 * Wraps an AppLovin incentivized interstitial that callers poll with isReady and show through
 * showAd with a numeric callback id. preloadAd runs one load at a time, and its listener sets
 * adAvailable, which isReady returns as "true" or "false". Failed loads retry through runDelayed
 * until retryCount exceeds offset; after that, a poll of isReady restarts loading.
 */
package com.example.ad.ad;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.example.ad.ADManager;
import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;

public class ApplovinRewardVideo extends AdViewBase {

    private AppLovinIncentivizedInterstitial interstitial;
    /**
     * isReady returns this string unchanged, so it must hold exactly "true" or "false".
     */
    private String adAvailable = "false";
    private boolean adPending = false;
    private boolean preloading = false;

    /**
     * Stays false until the first showAd run gets past its checks, so that first run always
     * reports "false" to the callback even if an ad were ready.
     */
    protected boolean showReady = false;

    @Override
    public String isReady() {
        // A reload starts here only after automatic retries have stopped; it is posted to the UI
        // thread, so this call still returns the earlier value.
        if(adAvailable.equals("false") && retryCount > offset){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    preloadAd();
                }
            });
        }
        return adAvailable;
    }

    private void preloadAd() {
        // Does nothing until showAd has created the interstitial, and the preloading flag stops a
        // second preload from starting while one is in flight.
        if (interstitial != null && !preloading) {
            preloading = true;
            interstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    adAvailable = "true";
                    preloading = false;
                    adPending = false;
                    resetRetry();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    adAvailable = "false";
                    preloading = false;
                    increaseRetry();
                    // A retry is scheduled only while retryCount is at most offset; once it passes
                    // offset, reloading waits for the next isReady poll.
                    if(retryCount <= offset){
                        runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                preloadAd();
                            }
                        }, limit);
                    }
                }
            });
        }
    }

    public void showAd(final int callbackId) {
        // With no activity nothing can be shown, so the callback gets null instead of "false".
        if(activity == null){
            ADManager.callLuaFunction(callbackId, null);
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first call only creates the interstitial and starts a preload, so
                        // the readiness check below normally fails on that call.
                        if (interstitial == null) {
                            interstitial = AppLovinIncentivizedInterstitial.create(activity);
                            preloadAd();
                        }

                        if(showReady && interstitial != null && interstitial.isAdReadyToDisplay()) {
                            interstitial.show(activity, null, null, new AppLovinAdDisplayListener() {
                                @Override
                                public void adDisplayed(AppLovinAd ad) {
                                    ADManager.callLuaFunction(callbackId, "true");
                                    AdUtil.sendAdEvent(activity, "a5", position);
                                }

                                @Override
                                public void adHidden(AppLovinAd ad) {
                                    // The spent ad is marked unavailable and the next one is
                                    // preloaded at once.
                                    adAvailable = "false";
                                    preloadAd();
                                }
                            });
                        }else{
                            ADManager.callLuaFunction(callbackId, "false");
                        }
                        showReady = true;
                    } catch (Exception ex) {
                        // An exception reports null, which callers can tell apart from "false" for
                        // not ready.
                        ADManager.callLuaFunction(callbackId, null);
                    }
                }
            });
        }
    }
}
