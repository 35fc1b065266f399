/*
 * Keeps one AdMob interstitial loaded and shows it on request. show stores the ad unit id, then
 * creates the ad and starts a load if there is none. It displays the ad at once only if a load has
 * already finished. load builds the InterstitialAd once, with a listener that sets adStatus. The
 * listener retries failed loads after a delay while retryCount stays within offset, and loads the
 * next ad after each close. isReady starts another load once those retries have run out.
 */
package com.example.ad.ad;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends AdViewBase {

    private InterstitialAd interstitialAd;
    private String adUnitId;

    public String adStatus = "false";
    public boolean expired = false;

    @Override
    public String isReady() {
        String ready = "false";
        // Ready needs both a "true" status and a live ad object.
        if (adStatus.equals("true") && interstitialAd != null) {
            ready = "true";
        } else if (retryCount > offset) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }

        return ready;
    }

    public void show(final String adUnitId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is stored before load runs, because load does nothing while adUnitId
                    // is null.
                    AdmobInterstitial.this.adUnitId = adUnitId;
                    if (interstitialAd == null) {
                        load();
                    }

                    // show does not wait for the load started just above. Only an ad that has
                    // already finished loading is displayed.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) { }
            }
        });
    }

    private void load() {
        try {
            // Cleared first so isReady reports false while this load runs.
            adStatus = "false";
            if (adUnitId != null) {
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(adUnitId);
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            adStatus = "true";
                            expired = false;
                            resetRetry();
                        }

                        @Override
                        public void onAdFailedToLoad(int reason) {
                            adStatus = "false";
                            increaseRetry();
                            // A retry is scheduled after a delay of limit while retryCount is at
                            // most offset. Past that, only isReady or a close starts a new load.
                            if (retryCount <= offset) {
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        load();
                                    }
                                }, limit);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            // The next ad is requested on the same InterstitialAd as soon as the
                            // shown one is closed.
                            load();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            AdUtil.sendAdEvent(activity, "a1", position);
                        }

                    });
                }

                // The request is skipped when an ad is ready or one is already in flight, so
                // repeated calls do not stack loads.
                if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        } catch (Exception e) {
            // Any failure drops the ad object, and the next load or show builds a new one.
            interstitialAd = null;
        }
    }
}
