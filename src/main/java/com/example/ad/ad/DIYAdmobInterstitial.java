/*
 * Loads and shows an interstitial through the DIYAdmob wrapper for the ad unit id given to showAd.
 * One DIYAdmob instance is built on the first load and reused, and its listener keeps adAvailable
 * and the loading flag in step. Failures retry through runDelayed until retryCount exceeds offset,
 * and closing an ad starts the next load.
 */
package com.example.ad.ad;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.tale.ads.DIYAdmob;
import com.tale.ads.view.DIYadsListener;

public class DIYAdmobInterstitial extends AdViewBase {
    private DIYAdmob admob;
    private String adAvailable = "false";
    private boolean loading = false;
    private String adUnitId;

    @Override
    public String isReady(){
        // Loading restarts from a poll only after automatic retries have stopped.
        if(adAvailable.equals("false") && retryCount > offset){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
        return adAvailable;
    }

    public void showAd(final String unitId){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try{
                    adUnitId = unitId;
                    // The first call only builds and starts loading; loadAd clears adAvailable, so
                    // the show below runs only if onAdLoaded has already fired.
                    if(admob == null){
                        loadAd();
                    }

                    if(admob != null && adAvailable.equals("true")){
                        admob.show(activity);
                    }
                }catch(Exception e){
                }
            }
        });
    }

    private void loadAd(){
        // A no-op until showAd has stored a unit id.
        if(adUnitId != null){
            adAvailable = "false";
            // The instance is built once, with the first unit id; later ids passed to showAd do
            // not replace it.
            if(admob == null){
                admob = new DIYAdmob(activity, adUnitId, new DIYadsListener() {
                    @Override
                    public void onAdLoaded() {
                        loading = false;
                        adAvailable = "true";
                        resetRetry();
                    }

                    @Override
                    public void onAdFailed() {
                        loading = false;
                        adAvailable = "false";
                        increaseRetry();
                        if (retryCount <= offset) {
                            runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAd();
                                }
                            }, limit);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        AdUtil.sendAdEvent(activity, "a1", position);
                    }

                    @Override
                    public void onAdClosed() {
                        loadAd();
                    }
                });
            }

            // The loading flag stops overlapping loads; each listener outcome clears it.
            if(!loading){
                admob.loadAd();
                loading = true;
            }
        }
    }
}
