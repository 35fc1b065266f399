/*
 * Builds one AdMob banner in the shared layout and repositions it on every loadBanner call. All
 * view work in loadBanner and hide goes through runOnUi. The AdView's listener keeps adStatus
 * current, and isReady hands that value back. A failed load takes the view out of layout and
 * clears adView, and a new one is built on the next loadBanner. hide and the lifecycle callbacks
 * act only on a view that exists at the time.
 */
package com.example.ad.ad;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner view created on the first loadBanner call, or the first after a failed load, and
 * afterwards only repositioned.
 * isReady reports the load result as the string "true" or "false".
 */
public class AdmobBanner extends AdViewBase {

    private AdView adView;
    /**
     * Stays "false" until onAdLoaded sets "true", so isReady reports not ready while the first
     * request is still running.
     */
    private String adStatus = "false";

    @Override
    public String isReady() {
        return adStatus;
    }

    public void loadBanner(final String adUnitId, final String bannerPosition) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-null adView means a banner already exists, loaded or still loading, so
                    // it is not rebuilt and only its position changes below.
                    if (adView == null) {
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        // Both sides are divided by density. For example, a 1080x1920 screen at
                        // density 3.0 gives 360 by 640.
                        int screenWidth = (int)(display.getWidth() / metrics.density);
                        int screenHeight = (int)(display.getHeight() / metrics.density);

                        adView = new AdView(activity);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                adStatus = "false";
                                // The failed view is dropped, so the next loadBanner builds and
                                // loads a fresh one.
                                layout.removeView(adView);
                                adView.destroy();
                                adView = null;
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adStatus = "true";
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Reports the click that left the app under tag "a2", with the
                                // position stored on the base class.
                                AdUtil.sendAdEvent(activity, "a2", position);
                            }
                        });

                        // The smaller side decides the size, so orientation does not change the
                        // result: 360 by 640 dp gives 360, not over 468, so BANNER is used, while
                        // 800 by 1280 dp gives 800 and FULL_BANNER.
                        if (Math.min(screenWidth, screenHeight) > 468) {
                            adView.setAdSize(AdSize.FULL_BANNER);
                        } else {
                            adView.setAdSize(AdSize.BANNER);
                        }

                        adView.setAdUnitId(adUnitId);
                        layout.addView(adView);

                        adView.loadAd(new AdRequest.Builder().build());
                    }

                    // Runs for both new and existing banners, so each loadBanner call can move the
                    // banner to a new bannerPosition.
                    setViewPosition(adView, bannerPosition);
                } catch (Exception e) {
                    // If any step above throws, the partly built view is destroyed and dropped so
                    // the next call starts over. If the throw came before adView was set, the
                    // inner catch absorbs the call on null.
                    try {
                        adView.destroy();
                    } catch (Exception e2) {}
                    adView = null;
                }
            }
        });
    }

    public void hide() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (adView != null) {
                        // GONE takes the banner out of the layout pass but keeps the view and its
                        // loaded ad.
                        adView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * The lifecycle calls are passed on to the AdView. Each one does nothing before the first
     * loadBanner, or after a failed load has cleared adView.
     */
    @Override
    public void onResume() {
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {}
    }
}
