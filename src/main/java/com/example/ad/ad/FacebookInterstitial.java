/*
 * Wraps a Facebook Audience Network interstitial for the placement id given to showAd. loadAd
 * builds one InterstitialAd and starts a load when none is in flight, and its listener keeps
 * adAvailable, loading and the retry count current. Failed loads retry through runDelayed while
 * retryCount is at most offset, and dismissing an ad starts the next load.
 */
package com.example.ad.ad;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends AdViewBase{
    private InterstitialAd interstitialAd;
    private String adAvailable = "false";
    private boolean loading = false;
    private String placementId;
    public boolean displayed = false;

    @Override
    public String isReady(){
        // Ready only when the ad object exists and its listener marked it loaded.
        if(interstitialAd != null && adAvailable.equals("true")){
            return "true";
        }
        // A new load starts from a poll only after automatic retries have stopped.
        if(retryCount > offset){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
        return "false";
    }

    public void showAd(final String placement){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try{
                    placementId = placement;
                    if(interstitialAd == null){
                        loadAd();
                    }
                    // The SDK's isAdLoaded decides here; adAvailable is cleared right after
                    // showing, so polls report "false" until the next load completes.
                    if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        adAvailable = "false";
                    }

                }catch(Exception e){
                }
            }
        });
    }

    private void loadAd(){
        try {
            if(placementId != null){
                adAvailable = "false";
                if(interstitialAd == null){
                    interstitialAd = new InterstitialAd(activity, placementId);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The next ad starts loading as soon as the shown one is dismissed.
                            loadAd();
                            adAvailable = "false";
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            adAvailable = "false";
                            loading = false;
                            increaseRetry();
                            // Retries continue only while retryCount is at most offset; past that,
                            // polls of isReady restart loading.
                            if(retryCount <= offset){
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd();
                                    }
                                }, limit);
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            adAvailable = "true";
                            loading = false;
                            resetRetry();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            AdUtil.sendAdEvent(activity, "a1", position);
                        }
                    });
                }
                // The loading flag keeps overlapping loads from being requested; onAdLoaded and
                // onError both clear it.
                if(!loading){
                    interstitialAd.loadAd();
                    loading = true;
                }
            }
        }catch (Exception e){
            // Dropping the object on any exception means the next loadAd builds a new one with a
            // new listener.
            interstitialAd = null;
        }
    }
}
