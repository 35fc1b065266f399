/*
 * Drives Chartboost interstitials at the fixed location "Leaderboard" and forwards the host's
 * lifecycle calls to the SDK. initOrShowAd starts the SDK on its first successful call and shows
 * an ad on every later one. The delegate re-checks Chartboost.hasInterstitial after each cache
 * success or failure, and isReady asks for another cache while no ad is held.
 */
package com.example.ad.ad;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;

public class ChartBoostInterstitial extends AdViewBase{
    /**
     * Set only after startWithAppId succeeds; until then isReady requests no caching.
     */
    private boolean sdkStarted = false;
    private String adAvailable = "false";

    @Override
    public String isReady(){
        // Every poll while unavailable asks the SDK to cache again; the answer arrives later
        // through the delegate.
        if(adAvailable.equals("false")){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(sdkStarted){
                        Chartboost.cacheInterstitial("Leaderboard");
                    }
                }
            });
        }
        return adAvailable;
    }

    @Override
    public void onStart(){
        Chartboost.onStart(activity);
    }

    @Override
    public void onStop() {
        Chartboost.onStop(activity);
    }

    @Override
    public void onResume() {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause() {
        Chartboost.onPause(activity);
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }

    public void initOrShowAd(final String config) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!sdkStarted){
                        // config holds the app id and the app signature, separated by '$'
                        String[] confs = config.split("\\$");
                        // A config with no '$' gives a one-element array, so confs[1] throws, the
                        // empty catch swallows it and the SDK stays unstarted.
                        if(confs[0] != null && confs[1] != null){
                            Chartboost.startWithAppId(activity, confs[0], confs[1]);
                            Chartboost.setDelegate(delegate);
                            Chartboost.onCreate(activity);

                            sdkStarted = true;
                            Chartboost.cacheMoreApps("Leaderboard");
                            Chartboost.cacheInterstitial("Leaderboard");

                            // Running onStart and onResume here applies the lifecycle calls that
                            // the host made before the SDK was started.
                            onStart();
                            onResume();
                        }
                    }else{
                        // Showing happens only on calls after the SDK has started, so the first
                        // call never shows anything.
                        Chartboost.showInterstitial("Leaderboard");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Set on the SDK in initOrShowAd, so none of these callbacks arrive before startup.
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            refreshAvailability();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            refreshAvailability();
        }

        // A displayed ad is used up, so isReady will request a new cache.
        @Override
        public void didDisplayInterstitial(String location) {
            adAvailable = "false";
        }

        @Override
        public void didClickInterstitial(String location) {
            AdUtil.sendAdEvent(activity, "a1", position);
        }
    };

    /**
     * Asks the SDK directly rather than trusting the callback, so cache success and failure both
     * end in the SDK's real state.
     */
    private void refreshAvailability(){
        if(Chartboost.hasInterstitial("Leaderboard")){
            adAvailable = "true";
        }else{
            adAvailable = "false";
        }
    }
}
