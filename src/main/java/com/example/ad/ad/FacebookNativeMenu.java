/*
 * Shows a Facebook native ad as a menu strip inside a hidden RelativeLayout that setup adds to the
 * host layout. showMenuAd stores the placement and show limit, requests the first ad, and counts
 * each show. isReady reports "overTimer" once the count reaches the limit. After the limit,
 * hideMenuAd requests a pending ad, and bindAd swaps it in, destroys the old ad and resets the
 * count. requestAd builds each NativeAd and retries failures, and bindAd fills one reused menu_ad
 * view that has a scrolling title line.
 */
package com.example.ad.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.example.ad.R;
import com.example.ad.widget.MyScrollText;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FacebookNativeMenu extends AdViewBase {

    private String placementId;

    private RelativeLayout container;

    /**
     * Shows allowed per bound ad. showMenuAd replaces it with maxCount.
     */
    private int showLimit = 3;
    private int showCount = 0;

    private String loadState = "false";

    /**
     * menuAd is the bound ad. pendingAd is the replacement requested after the show limit, held
     * until it loads and is bound.
     */
    private NativeAd menuAd;
    private NativeAd pendingAd;


    private View menuView;

    /**
     * The choices icon and "AD" label that were added to the media view for the current ad.
     */
    private View choicesView;
    private View adLabel;

    private boolean loading = false;

    private boolean loaded = false;

    @Override
    public String isReady() {

        if (loadState.equals("true") && showCount >= showLimit) {
            return "overTimer";
        }

        if (loadState.equals("false")) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    requestAd(true, false);
                }
            });
        }

        return loadState;
    }

    @Override
    public void setup(Activity activity, RelativeLayout layout, Handler handler, String position) {
        super.setup(activity, layout, handler, position);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                container = new RelativeLayout(activity);
                container.setVisibility(View.GONE);
                layout.addView(container);
            }
        });

    }

    /**
     * Each call counts as one show and restarts the marquee. Only the first call, while menuAd is
     * null, requests an ad. bottomHeight is truncated to int for the margin.
     */
    public void showMenuAd(final String id, final float bottomHeight, String position, final int maxCount) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                placementId = id;
                showLimit = maxCount;

                try {
                    if (menuAd == null) {
                        menuAd = requestAd(true, false);
                    }

                    setBottomMargin(container, (int) bottomHeight, position);

                    showCount++;

                    startMarquee();
                } catch (Exception ex) {

                }
            }
        });
    }

    // Hides the menu ad and swaps in a fresh ad once the show limit is reached.
    public void hideMenuAd() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null) {
                        // A hide on a menu that is already hidden returns before the limit check,
                        // so repeated hides don't start a swap.
                        if (container.getVisibility() == View.GONE)
                            return;

                        container.setVisibility(View.GONE);
                    }

                    // Example: with showLimit 3, the hide after the third show passes this check
                    // and requests a pending ad.
                    if (showCount < showLimit || placementId == null)
                        return;

                    if (pendingAd == null) {
                        // requestAd returns the ad before it loads, so right after the request
                        // isAdLoaded is false. onAdLoaded then binds it while the container is
                        // hidden, or a later hide binds it. A null return means a request was
                        // already in flight.
                        pendingAd = requestAd(false, true);
                    }

                    if (pendingAd == null || !pendingAd.isAdLoaded())
                        return;

                    bindAd(pendingAd);
                    pendingAd = null;

                } catch (Exception ex) {

                }
            }
        });
    }

    private void bindAd(NativeAd ad) {
        if (ad == null)
            return;

        // The old ad is released only when a different ad arrives, so binding the same ad again
        // keeps it.
        if (menuAd != null && menuAd != ad) {
            menuAd.unregisterView();
            menuAd.destroy();
            menuAd = null;
        }

        // Each newly bound ad starts a fresh show count.
        showCount = 0;

        this.menuAd = ad;

        if (menuView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            menuView = inflater.inflate(R.layout.menu_ad, container, false);
            container.addView(menuView);
        }

        // Create native UI
        MyScrollText adTitle = (MyScrollText) menuView.findViewById(R.id.ad_title);
        TextView adBody = (TextView) menuView.findViewById(R.id.ad_body);
        MediaView adMedia = (MediaView) menuView.findViewById(R.id.native_ad_media);
        adMedia.setAutoplay(AdSettings.isVideoAutoplay());
        TextView tvCallTitle = (TextView) menuView.findViewById(R.id.ad_call_title);


        // Title and body are joined into one marquee line. setMarqueeRepeatLimit(-1) repeats it
        // indefinitely, and the focus settings let the marquee run.
        adTitle.setText(this.menuAd.getAdTitle() + "   " + this.menuAd.getAdBody());
        adBody.setText(this.menuAd.getAdBody());
        tvCallTitle.setText(this.menuAd.getAdCallToAction());
        adMedia.setNativeAd(this.menuAd);

        adTitle.setSingleLine();
        adTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        adTitle.setHorizontallyScrolling(true);
        adTitle.setMarqueeRepeatLimit(-1);
        adTitle.setFocusable(true);
        adTitle.setFocusableInTouchMode(true);

        startMarquee();

        // The reused media view drops the choices icon and label of the ad bound before.
        adMedia.removeView(choicesView);
        adMedia.removeView(adLabel);
        AdChoicesView adChoicesView = new AdChoicesView(activity, this.menuAd, true);
        choicesView = adChoicesView;
        adMedia.addView(adChoicesView, 0);
        adChoicesView.bringToFront();

        // For AD Text
        TextView tvAd = new TextView(activity);
        adLabel = tvAd;
        tvAd.setText("AD");
        tvAd.setTextSize(10);
        tvAd.setTextColor(Color.rgb(255, 255, 255));
        adMedia.addView(tvAd);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.leftMargin = 0;
        tvAd.setLayoutParams(layoutParams);
        tvAd.bringToFront();

        this.menuAd.registerViewForInteraction(menuView);
    }

    private NativeAd requestAd(final boolean showOnLoad, final boolean forPending) {
        // Returns null without requesting when no placement is set or a request is in flight.
        // Otherwise it returns the new ad at once, before it loads.
        if (placementId == null || loading)
            return null;

        loading = true;

        final NativeAd ad = new NativeAd(activity, placementId);

        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad source, AdError adError) {
                loading = false;
                // The failed ad is released; a retry replaces it with a new one.
                ad.destroy();

                increaseRetry();

                // Retries via runDelayed with limit while retryCount is at most offset. The new ad
                // is stored as pending or as menuAd, matching the original request. Past that
                // point pendingAd is cleared.
                if (retryCount > offset) {
                    pendingAd = null;
                } else {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NativeAd newAd = requestAd(showOnLoad, forPending);
                            if (newAd != null) {
                                if (forPending) {
                                    pendingAd = newAd;
                                } else {
                                    menuAd = newAd;
                                }
                            }
                        }
                    }, limit);
                }
            }

            @Override
            public void onAdLoaded(Ad source) {
                // Callbacks from any other ad are ignored.
                if (ad != source) return;

                resetRetry();

                loadState = "true";
                loading = false;
                loaded = false;

                // Binds when the request asked for it or when the menu is hidden. A pending
                // request (showOnLoad false) is therefore not bound here over a visible menu.
                if (showOnLoad || container.getVisibility() == View.GONE) {
                    bindAd(ad);
                    pendingAd = null;
                }
            }

            @Override
            public void onAdClicked(Ad source) {
                // Clicks are reported as event "a4" with this menu's position.
                AdUtil.sendAdEvent(activity, "a4", position);
            }
        });

        ad.loadAd();
        return ad;
    }

    private void startMarquee() {
        // Restarts scrolling of the title view. Before menuView exists the lookup throws and the
        // exception is ignored.
        try {

            MyScrollText adTitleView = (MyScrollText) menuView.findViewById(R.id.ad_title);
            adTitleView.resetScrolling();
        } catch (Exception ex) {

        }
    }
}
