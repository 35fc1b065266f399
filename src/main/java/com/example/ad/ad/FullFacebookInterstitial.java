/*
 * Loads and shows a full-screen Facebook interstitial through one FullFacebook instance, created
 * on the first load. showInterstitial stores the placement, starts loading if needed, and shows an
 * ad only if it has already loaded. Closing an ad reloads the next one. Failed loads retry via
 * runDelayed with limit until retryCount exceeds offset, after which polling isReady restarts
 * loading.
 */
package com.example.ad.ad;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.tale.ads.FullFacebook;
import com.tale.ads.view.DIYadsListener;

public class FullFacebookInterstitial extends AdViewBase {

    private String placementId;

    private String loadState = "false";

    private FullFacebook interstitial;

    private boolean loading = false;



    @Override
    public String isReady() {
        if (loadState.equals("false") && retryCount > offset) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadInterstitial();
                }
            });
        }

        return loadState;
    }

    public void showInterstitial(final String key) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    placementId = key;
                    // On the very first call the ad has only begun loading, so nothing shows. A
                    // later call shows it once isAdLoaded is true.
                    if (interstitial == null) {
                        loadInterstitial();
                    }

                    if (interstitial != null && interstitial.isAdLoaded()) {
                        interstitial.show(activity);
                    }

                } catch (Exception ex) {

                }
            }
        });

    }

    /**
     * Marks the ad not ready, creates the listener-backed instance only once and reuses it after
     * that. loadAds runs only when no load is in flight.
     */
    private void loadInterstitial() {
        if (placementId == null)
            return;

        loadState = "false";

        if (interstitial == null) {
            interstitial = new FullFacebook(activity, placementId, new DIYadsListener() {

                @Override
                public void onAdLoaded() {
                    loading = false;
                    loadState = "true";
                    resetRetry();
                }

                @Override
                public void onAdFailed() {
                    loading = false;
                    loadState = "false";
                    increaseRetry();
                    if (retryCount <= offset) {
                        runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial();
                            }
                        }, limit);
                    }
                }

                @Override
                public void onAdClicked() {
                    // Clicks are reported as event "a1" with this ad's position.
                    AdUtil.sendAdEvent(activity, "a1", position);
                }

                @Override
                public void onAdClosed() {
                    // Reloads after close so the next show has an ad ready.
                    loadInterstitial();
                }
            });
        }

        if (!loading) {
            interstitial.loadAds();
            loading = true;
        }
    }
}
