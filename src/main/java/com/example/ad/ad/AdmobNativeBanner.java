/*
 * Shows an AdMob native express banner and reloads it on a timer. The first showBanner call
 * creates the view, starts a load and starts a one-second timer. Every call stores the refresh
 * interval and ad unit id and positions the view. Each timer tick moves to the UI thread and
 * counts a second only while the view is visible. The ad reloads once the count reaches
 * refreshInterval. Failed loads are retried after a delay while retryCount stays within offset,
 * and isReady starts a new load past that.
 */
package com.example.ad.ad;

import android.view.View;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.example.ad.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobNativeBanner extends AdViewBase {

    private String adUnitId;
    private NativeExpressAdView adView;

    private Timer refreshTimer;

    private String adStatus = "false";
    /**
     * Seconds the banner has been visible since the last reload. It is reset to 0 after each
     * reload attempt.
     */
    private int elapsedSeconds = 0;
    /**
     * Refresh period in seconds, replaced on each showBanner call. With 30, a banner that stays
     * visible reloads every 30 ticks. With 0 or less, every tick tries to reload, even while
     * hidden.
     */
    private int refreshInterval = 0;
    private boolean loading = false;

    @Override
    public String isReady() {
        if (adStatus.equals("false")) {
            if (retryCount > offset) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        loadNativeAd();
                    }
                });
            }
        }
        return adStatus;
    }

    public void showBanner(final String adUnitId, final String position, final int refreshInterval) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AdmobNativeBanner.this.refreshInterval = refreshInterval;
                AdmobNativeBanner.this.adUnitId = adUnitId;
                try {
                    if (adView == null) {
                        // startRefreshTimer also checks for an existing timer, so one instance
                        // never schedules a second one.
                        loadNativeAd();
                        startRefreshTimer();
                    }
                    // Positioning runs on every call, so a repeat showBanner moves an existing
                    // banner without reloading it.
                    setBannerPosition(adView, position, 1.0F);
                } catch (Exception e) {
                }
            }
        });
    }

    public void hide() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own background thread, so the tick is posted
                    // to the UI thread before it touches the view.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            onRefreshTick();
                        }
                    });
                }
            };
            // The first tick comes after one second, then one every second.
            refreshTimer.schedule(refreshTask, 1000, 1000);
        }
    }

    private void onRefreshTick() {
        if (adUnitId != null && activity != null && adView != null) {
            try {
                // Only visible seconds count toward the refresh, so a banner hidden with hide
                // keeps its ad while the refresh period is above 0.
                if (adView.getVisibility() == View.VISIBLE) {
                    elapsedSeconds += 1;
                }
                // elapsedSeconds is reset even when loadNativeAd skips the request because one is
                // still loading, so the next attempt waits a full interval.
                if (elapsedSeconds >= refreshInterval) {
                    loadNativeAd();
                    elapsedSeconds = 0;
                }
            } catch (Exception e) {}
        }
    }

    private void loadNativeAd() {
        if (adUnitId != null && !loading) {
            // One view is built and added to layout once, then reused for every refresh and retry.
            if (adView == null) {
                adView = new NativeExpressAdView(activity);
                int width = activity.getResources().getInteger(R.integer.admob_native_banner_width);
                adView.setAdSize(new AdSize(width, 80));
                adView.setAdUnitId(adUnitId);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adStatus = "false";
                        increaseRetry();
                        // While retryCount is at most offset, a retry is scheduled after a delay
                        // of limit. After that, isReady starts the next attempt.
                        if (retryCount <= offset) {
                            runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNativeAd();
                                }
                            }, limit);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        AdUtil.sendAdEvent(activity, "a3", position);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loading = false;
                        adStatus = "true";
                        resetRetry();
                    }
                });
                layout.addView(adView);
            }

            // A request that is still running is left alone rather than restarted.
            if (!adView.isLoading()) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onResume() {
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        try {
            // Cancelling the timer keeps further ticks from being scheduled after destroy.
            if (refreshTimer != null)
                refreshTimer.cancel();
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {}
    }
}
