/*
 * Shows an AdMob native express ad inside an inflated menu layout and caps how often one loaded ad
 * is shown. The first showMenu call builds the menu and the ad view and starts a load. Every call
 * stores maxCount and the ad unit id, sets the menu's bottom margin, and counts a show only while
 * an ad is loaded. onAdLoaded sets adStatus to "true" and resets showCount to 0. Failed loads are
 * retried after a delay while retryCount stays within offset, and isReady starts a new load past
 * that.
 */
package com.example.ad.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.example.ad.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobNativeMenu extends AdViewBase {

    private View menuView;
    private NativeExpressAdView adView;
    private String adUnitId;

    private String adStatus = "false";
    /**
     * The default of 3 shows per loaded ad is replaced by each showMenu call.
     */
    private int maxCount = 3;
    /**
     * Counts showMenu calls since the last successful load. With maxCount 3, the third call while
     * loaded makes it 3, and isReady then returns "overTimer".
     */
    private int showCount = 0;
    private boolean loading = false;

    @Override
    public String isReady() {
        // The show limit is checked whatever adStatus is, so a loaded ad shown maxCount times
        // reports "overTimer" until hide loads a fresh one.
        if (adStatus.equals("false")) {
            // Polling starts another load only after automatic retries have gone past offset.
            if (retryCount > offset) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        loadNativeAd();
                    }
                });
            }
        }

        if (showCount >= maxCount) {
            return "overTimer";
        }
        return adStatus;
    }

    public void showMenu(final String adUnitId, final float margin,
                         final String position, final int maxCount) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AdmobNativeMenu.this.maxCount = maxCount;
                AdmobNativeMenu.this.adUnitId = adUnitId;
                try {
                    if (adView == null) {
                        loadNativeAd();
                    }

                    // The margin is applied on every call, whether or not an ad has loaded.
                    setBottomMargin(menuView, (int) margin, position);

                    // Only loaded shows count, so calls made before the first load finishes do not
                    // use up the limit.
                    if (adStatus.equals("true")) {
                        showCount ++;
                    }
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
                    if (menuView != null) {
                        menuView.setVisibility(View.GONE);
                    }

                    // adStatus is not cleared here, so isReady keeps returning "overTimer" until
                    // the new ad's onAdLoaded resets showCount. If that load fails, adStatus
                    // becomes "false" but the count still gives "overTimer".
                    if (showCount >= maxCount) {
                        loadNativeAd();
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void loadNativeAd() {
        if (adUnitId != null) {
            if (adView == null) {
                // The menu layout is inflated and added to layout once. The ad view goes into its
                // ad_container child, centered and full width.
                if (menuView == null) {
                    menuView = LayoutInflater.from(activity).inflate(R.layout.admob_menu_ad, layout,
                            false);
                    layout.addView(menuView);
                }
                adView = new NativeExpressAdView(activity);

                int width = activity.getResources().getInteger(R.integer.admob_native_menu_width);
                adView.setAdSize(new AdSize(width, 140));
                adView.setAdUnitId(adUnitId);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adStatus = "false";
                        increaseRetry();
                        // While retryCount is at most offset, a retry is scheduled after a delay
                        // of limit.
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
                        AdUtil.sendAdEvent(activity, "a4", position);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loading = false;
                        adStatus = "true";
                        showCount = 0;
                        resetRetry();
                    }
                });

                RelativeLayout adContainer = (RelativeLayout) menuView
                        .findViewById(R.id.ad_container);
                adContainer.addView(adView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(params);
            }

            // The request is skipped while one is in flight, so calls from hide and retries do not
            // stack loads.
            if (!adView.isLoading()) {
                adView.loadAd(new AdRequest.Builder().build());
            }

        }
    }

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
            // Only the ad view is destroyed, and menuView stays in layout.
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {}
    }
}
