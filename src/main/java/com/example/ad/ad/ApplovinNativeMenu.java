/*
 * Shows an AppLovin native ad, with a media card and a scrolling title, inside a menu container,
 * and caps shows per loaded ad. setup adds a hidden container to layout. showMenu stores the ad
 * unit id and maxCount, starts a load on its first call, sets the bottom margin, counts a show
 * while an ad is loaded and restarts the title scroll. loadNativeAd asks the SDK native ad service
 * for one ad. Binding then runs through runOnUi, filling the view and resetting showCount. After
 * maxCount shows, isReady returns "overTimer" until a new ad has been bound.
 */
package com.example.ad.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.demoapp.nativeads.carouselui.cards.InlineCarouselCardMediaView;
import com.applovin.demoapp.nativeads.carouselui.cards.InlineCarouselCardState;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.example.ad.AdViewBase;
import com.example.ad.R;
import com.example.ad.widget.MyScrollText;

import java.util.List;

public class ApplovinNativeMenu extends AdViewBase {

    private RelativeLayout container;
    private AppLovinSdk sdk;
    private View adView;
    private String adUnitId;
    private InlineCarouselCardMediaView mediaView;

    private String adStatus = "false";
    private int maxCount = 3;
    private int showCount = 0;
    private boolean loading = false;

    @Override
    public String isReady() {
        // The show limit applies only while an ad is loaded. With maxCount 3, three loaded
        // showMenu calls lead to "overTimer".
        if (adStatus.equals("true") && showCount >= maxCount) {
            return "overTimer";
        }

        // Every not-ready poll asks for a load, with no retryCount check. loadNativeAd ignores it
        // while a load is running or before showMenu has set an ad unit id.
        if (adStatus.equals("false")) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd();
                }
            });
        }

        return adStatus;
    }

    @Override
    public void setup(Activity activity, RelativeLayout layout, Handler handler, String position) {
        super.setup(activity, layout, handler, position);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The container is created once per setup and starts hidden. bindAd later adds the
                // inflated ad view to it.
                container = new RelativeLayout(ApplovinNativeMenu.this.activity);
                container.setVisibility(View.GONE);
                ApplovinNativeMenu.this.layout.addView(container);
            }
        });
    }

    public void showMenu(final String adUnitId, final float margin,
                         final String position, final int maxCount) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ApplovinNativeMenu.this.adUnitId = adUnitId;
                ApplovinNativeMenu.this.maxCount = maxCount;
                try {
                    // sdk is set by the first loadNativeAd that has an ad unit id, so a null sdk
                    // means no load has started yet.
                    if (sdk == null) {
                        loadNativeAd();
                    }

                    setBottomMargin(container, (int) margin, position);

                    // Only shows of a loaded ad count toward maxCount.
                    if (adStatus.equals("true")) {
                        showCount ++;
                    }
                    // Restarts the title scroll each time the menu is shown. Before the first
                    // bindAd, adView is null and startMarquee's catch absorbs the failed lookup.
                    startMarquee();
                } catch (Exception e) {}
            }
        });
    }

    public void hide() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null) {
                        // Returns early when the container is already hidden, so repeated hide
                        // calls do not start extra reloads.
                        if (container.getVisibility() == View.GONE) {
                            return;
                        }

                        container.setVisibility(View.GONE);
                    }

                    // adStatus stays "true" during this reload, so isReady keeps returning
                    // "overTimer" until bindAd resets showCount.
                    if (showCount >= maxCount) {
                        if (adUnitId != null) {
                            loadNativeAd();
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void loadNativeAd() {
        // loading blocks concurrent requests, and both callbacks clear it.
        if (adUnitId != null && !loading) {
            if (sdk == null) {
                sdk = AppLovinSdk.getInstance(activity);
            }

            loading = true;
            sdk.getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsLoaded(List nativeAds) {
                    loading = false;
                    adStatus = "true";
                    // One ad is requested, and only element 0 is bound.
                    final AppLovinNativeAd ad = (AppLovinNativeAd) nativeAds.get(0);
                    if (ad != null) {
                        // Binding changes views, so it is posted through runOnUi.
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                bindAd(ad);
                            }
                        });
                    }
                    resetRetry();
                }

                @Override
                public void onNativeAdsFailedToLoad(int i) {
                    loading = false;
                    adStatus = "false";
                    increaseRetry();
                    if (retryCount <= offset) {
                        runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNativeAd();
                            }
                        }, limit);
                    }
                }
            });
        }
    }

    private void bindAd(final AppLovinNativeAd ad) {
        if (ad != null) {
            // The menu view is inflated and added to the container once. Each new ad replaces only
            // the media card, the title and the click target.
            if (adView == null) {
                adView = LayoutInflater.from(activity).inflate(R.layout.applovin_menu_ad, container, false);
                container.addView(adView);
            }
            // A newly bound ad starts a fresh show count.
            showCount = 0;
            MyScrollText adTitle = (MyScrollText) adView.findViewById(R.id.ad_title);
            final RelativeLayout adMediaView = (RelativeLayout) adView.findViewById(R.id.native_ad_media);
            // The previous media card is removed before a new one is added, so the media area
            // holds one card at a time.
            if (mediaView != null) {
                adMediaView.removeAllViews();
                mediaView = null;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mediaView = new InlineCarouselCardMediaView(activity);
            adMediaView.addView(mediaView);
            mediaView.setLayoutParams(params);
            adTitle.setText(ad.getTitle() + "   " + ad.getDescriptionText());
            mediaView.setAd(ad);
            mediaView.setCardState(new InlineCarouselCardState());
            mediaView.setSdk(sdk);
            mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
            mediaView.setUpView();
            // Single line, marquee ellipsis with a repeat limit of -1 (repeat without end) and
            // focusability are all needed for the title to keep scrolling. startMarquee then
            // restarts it.
            adTitle.setSingleLine();
            adTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            adTitle.setHorizontallyScrolling(true);
            adTitle.setMarqueeRepeatLimit(-1);
            adTitle.setFocusable(true);
            adTitle.setFocusableInTouchMode(true);
            startMarquee();

            LinearLayout adLayout = (LinearLayout) adView.findViewById(R.id.applivon_layout);
            // Each bind replaces the listener, so a click opens the target of the most recently
            // bound ad.
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.launchClickTarget(activity);
                    }
                }
            });
        }
    }

    private void startMarquee() {
        try {
            // Any failure here, such as adView still being null before the first ad, is ignored.
            MyScrollText adTitle = (MyScrollText) adView.findViewById(R.id.ad_title);
            adTitle.resetScrolling();
        } catch (Exception e) {}
    }
}
