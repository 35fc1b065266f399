/*
 * Loads and shows an interstitial through the DIYFacebook wrapper for the placement id given to
 * showAd. One wrapper is built on the first load and reused, and its listener updates adAvailable,
 * the loading flag and the retry count. Failures retry through runDelayed while retryCount stays
 * at or below offset, and each closed ad triggers a reload.
 */
package com.example.ad.ad;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.tale.ads.DIYFacebook;
import com.tale.ads.view.DIYadsListener;

public class DIYFacebookInterstitial extends AdViewBase {
    private DIYFacebook facebook;
    private String adAvailable = "false";
    private boolean loading = false;
    private String placementId;

    @Override
    public String isReady(){
        // Only a poll made after automatic retries have stopped starts a new load here.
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

    public void showAd(final String placement){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try{
                    placementId = placement;
                    if(facebook == null){
                        loadAd();
                    }
                    // Readiness for showing comes from the wrapper's own isAdLoaded instead of
                    // adAvailable.
                    if(facebook != null && facebook.isAdLoaded()){
                        facebook.show(activity);
                    }
                }catch(Exception e){
                }
            }
        });
    }

    private void loadAd(){
        // Nothing happens until showAd has supplied a placement id.
        if(placementId != null){
            adAvailable = "false";
            // Built once with the first placement id; later ids passed to showAd are stored but
            // not used by this instance.
            if(facebook == null){
                facebook = new DIYFacebook(activity, placementId, 3, new DIYadsListener() {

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
                        // Once retryCount passes offset, automatic retries stop and isReady takes
                        // over.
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
            // Skipping the call while loading is true keeps overlapping requests from starting;
            // both onAdLoaded and onAdFailed reset it.
            if(!loading){
                facebook.loadAds();
                loading = true;
            }
        }
    }
}
