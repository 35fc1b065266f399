/*
 * Shows a Facebook native ad as a collapsible banner inside a hidden RelativeLayout that setup
 * adds to the host layout. showAd stores the placement and refresh limit. On its first call it
 * also loads an ad and starts a one-second timer. Each loaded ad is bound into one reused view
 * inflated from R.layout.ad_unit, and the new ad keeps the expanded or collapsed state of the ad
 * before it. Touching the top mask switches between expandAd and collapseAd, which report the
 * state as handler messages. While the banner is visible and collapsed, the timer counts ticks and
 * reloads once refreshLimit is reached, and a separate delayed loop alternates the title line
 * between the cached title and body.
 */
package com.example.ad.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.example.ad.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public class FacebookNativeBanner extends AdViewBase {

    private String placementId;

    private RelativeLayout adContainer;

    private Timer refreshTimer;

    /**
     * Readiness that isReady returns, as the string "true" or "false". It becomes "true" only when
     * the current ad loads.
     */
    private String loadState = "false";

    /**
     * Current ad. Each loadAd call replaces and destroys it, and onAdLoaded ignores callbacks that
     * come from any other instance.
     */
    private NativeAd nativeAd;
    /**
     * Title and body of the last loaded ad, read by showTitle and showBody. These are separate
     * from the local TextViews with the same names in onAdLoaded.
     */
    private String adTitle = "";
    private String adBody = "";
    /**
     * Passed to setBannerPosition. Nothing in this class changes it from 1.0.
     */
    private float scale = 1.0f;
    /**
     * Timer ticks counted while the banner is visible and collapsed. It is reset to 0 after each
     * timed reload.
     */
    private int refreshCount = 0;
    private int refreshLimit = 0;
    /**
     * Stops loadAd from starting a second request while one is in flight. Both onError and
     * onAdLoaded clear it.
     */
    private boolean loading = false;

    /**
     * Inflated on the first successful load and reused for every later ad.
     */
    private View adView;

    /**
     * Set by the error that stops the timer instead of retrying. Cleared on the next successful
     * load.
     */
    private boolean noFill = false;

    /**
     * The choices icon and "AD" label that were added to the media view for the current ad.
     */
    private View choicesView;
    private View adLabel;

    @Override
    public void setup(Activity activity, RelativeLayout layout, Handler handler, String position) {
        super.setup(activity, layout, handler, position);
        runOnUi(new Runnable() {
            @Override
            public void run() {

                adContainer = new RelativeLayout(activity);
                adContainer.setVisibility(View.GONE);
                layout.addView(adContainer);
            }
        });

    }

    @Override
    public String isReady() {
        if (loadState.equals("false") && retryCount > offset) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
        return loadState;
    }

    /**
     * limitRefresh becomes the number of collapsed, visible ticks before a reload. Only the first
     * call, when nativeAd is still null, loads and starts the timer; later calls only reposition
     * the container. Exceptions here are swallowed.
     */
    public void showAd(final String id, String position, final int limitRefresh) {

        runOnUi(new Runnable() {
            @Override
            public void run() {

                refreshLimit = limitRefresh;
                placementId = id;
                try {
                    if (nativeAd == null) {
                        loadAd();
                        startTimer();
                    }
                    setBannerPosition(adContainer, position, scale);
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Collapses before hiding, so a hide event is sent and the banner is collapsed when next
     * shown. The loaded ad is kept.
     */
    public void hideAd() {
        runOnUi(new Runnable() {
            @Override
            public void run() {

                try {
                    if (adContainer != null) {
                        collapseAd();
                        adContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Does nothing without a placement, activity or container, or while a request is in flight.
     * The previous ad is unregistered and destroyed before the new one is created, so only the
     * newest instance passes the identity check in onAdLoaded.
     */
    public void loadAd() {
        if (placementId == null || activity == null || adContainer == null || loading) return;
        loading = true;

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadState = "false";
                loading = false;

                // Error code 1001 cancels the refresh timer and sets noFill without retrying. Any
                // other error retries via runDelayed with limit until retryCount exceeds offset;
                // after that, isReady restarts loading.
                if (adError.getErrorCode() == 1001) {
                    refreshTimer.cancel();
                    noFill = true;
                } else {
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
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Retry and loading state are cleared before the identity check, so even a stale
                // callback releases the in-flight flag.
                resetRetry();
                loading = false;
                noFill = false;

                if (nativeAd != ad) return;
                loadState = "true";

                // 1 when the previous ad was shown expanded
                int expanded = 0;
                // arrow_down is visible only in the expanded state, so its visibility decides
                // whether the new ad is expanded at the end.
                if (adView != null) {
                    View arrowDown = adView.findViewById(R.id.arrow_down);
                    expanded = arrowDown.getVisibility() == View.VISIBLE ? 1 : 0;
                }

                // Detaches the ad from its views before rebinding; registerViewForInteraction
                // attaches it again below.
                nativeAd.unregisterView();

                // Add adView to layout
                if (adView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    adView = inflater.inflate(R.layout.ad_unit, adContainer, false);
                    adContainer.addView(adView);
                    // showTitle starts only here, on first inflation, so a single title/body
                    // alternation loop runs for the reused view.
                    showTitle();
                }

                // Create native UI
                ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);

                TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
                MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                adMedia.setAutoplay(AdSettings.isVideoAutoplay());

                Button adBtn = (Button) adView.findViewById(R.id.native_ad_btn);

                // Download and display ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

                adTitle.setText(nativeAd.getAdTitle());
                adBody.setText(nativeAd.getAdBody());
                adBtn.setText(nativeAd.getAdCallToAction());

                adMedia.setNativeAd(nativeAd);

                // Cached for the alternating title text.
                FacebookNativeBanner.this.adTitle = nativeAd.getAdTitle();
                FacebookNativeBanner.this.adBody = nativeAd.getAdBody();

                // The reused media view drops the choices icon and label of the ad bound before.
                adMedia.removeView(choicesView);
                adMedia.removeView(adLabel);
                // The choices view goes in at index 0 and is then brought to the front, so it
                // draws over the media content.
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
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

                // Asks for a bottom-left position for the AD label inside the media view, with no
                // left margin.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.leftMargin = 0;
                tvAd.setLayoutParams(layoutParams);
                tvAd.bringToFront();

                // Sizing happens on every load, even when the media view is GONE because the
                // banner is collapsed.
                sizeMedia(nativeAd);

                nativeAd.registerViewForInteraction(adView);

                ImageView adTopMask = (ImageView) adView.findViewById(R.id.top_mask);
                // Only ACTION_DOWN switches state and is consumed; other actions return false. The
                // arrow state is read at touch time, so each press reverses the state shown.
                adTopMask.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            View arrowDown = adView.findViewById(R.id.arrow_down);
                            if (arrowDown.getVisibility() == View.VISIBLE) {
                                collapseAd();
                            } else {
                                expandAd();
                            }

                            return true;
                        }

                        return false;
                    }
                });

                // Restores the previous state. The first ad starts collapsed, because expanded
                // stays 0 when no view existed yet.
                if (expanded == 1) {
                    expandAd();
                } else {
                    collapseAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are reported as event "a3" with this banner's position.
                AdUtil.sendAdEvent(activity, "a3", position);
            }
        });

        nativeAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void startTimer() {
        // Created only once. The first tick fires after 1000 ms and then every 1000 ms. Each tick
        // is posted to the UI thread because TimerTask runs on a background thread.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            onTimerTick();
                        }
                    });
                }
            };
            refreshTimer.schedule(timerTask, 1000, 1000);
        }
    }

    private void onTimerTick() {
        // Ticks before an ad view exists do nothing.
        if (activity == null || adContainer == null || adView == null) return;

        try {

            // A tick counts only while the container is visible and the media is GONE (collapsed).
            // Expanded or hidden time does not move toward a refresh.
            if (adContainer.getVisibility() == View.VISIBLE) {


                MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);

                if (mediaView.getVisibility() == View.GONE) {
                    refreshCount += 1;
                }
            }

            // This check runs on every tick, counted or not. Example: with refreshLimit 30, thirty
            // visible collapsed seconds call loadAd and reset the count to 0. With refreshLimit 0,
            // every tick calls loadAd, and the loading guard allows only one request at a time.
            if (refreshCount >= refreshLimit) {

                loadAd();
                refreshCount = 0;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Caps the media height at a quarter of the screen height and scales the cover image's aspect
     * ratio to the ad width.
     */
    private void sizeMedia(NativeAd ad) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int maxHeight = metrics.heightPixels / 4;
        int maxWidth = metrics.widthPixels;

        MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        try {
            NativeAd.Image image = ad.getAdCoverImage();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            // Uses the measured view width, or the screen width before layout. Example: on a
            // 1080x1920 screen maxHeight is 480. A 1200x628 cover at width 1080 scales by 0.9 to a
            // height of 565, which is capped to 480.
            int adWidth = adView.getWidth() > 0 ? adView.getWidth() : metrics.widthPixels;
            params.width = adWidth;

            double scale = (double) adWidth / imageWidth;
            int adHeight = (int) (imageHeight * scale);
            if (adHeight > maxHeight) adHeight = maxHeight;
            params.height = adHeight;

            adMedia.setLayoutParams(params);

        } catch (Exception ex) {

        }

        // Applied again outside the try. If the cover image can't be read, the media falls back to
        // full screen width and the height cap.
        adMedia.setLayoutParams(params);
    }

    /**
     * Shows the media and bottom area, marks the expanded state with arrow_down, and posts
     * ad_info_show. The touch handler and onAdLoaded read that arrow state. Exceptions are
     * ignored, for example before adView exists.
     */
    public void expandAd() {
        try {
            MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            FrameLayout bottomLayout = (FrameLayout) adView.findViewById(R.id.native_ad_bottom);
            adMedia.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            adView.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.arrow_up).setVisibility(View.GONE);

            sendEvent("ad_info_show");
        } catch (Exception e) {

        }
    }

    /**
     * Reverse of expandAd: hides the media and bottom area, shows arrow_up, and posts
     * ad_info_hide.
     */
    public void collapseAd() {
        try {
            MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            FrameLayout bottomLayout = (FrameLayout) adView.findViewById(R.id.native_ad_bottom);
            adMedia.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            adView.findViewById(R.id.arrow_down).setVisibility(View.GONE);
            adView.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);

            sendEvent("ad_info_hide");
        } catch (Exception e) {

        }
    }

    /**
     * Sends the key in a Bundle under "key" to the host handler. The event is dropped when no
     * handler was given.
     */
    private void sendEvent(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);

        Message m = new Message();
        m.setData(bundle);

        if (handler != null) handler.sendMessage(m);
    }

    // Alternates the title view between the ad title and the ad body.
    private void showTitle() {
        try {
            // On the first call the cached title is still empty, but onAdLoaded sets the real
            // title on the same view right after.
            TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            adTitle.setText(this.adTitle);
        } catch (Exception e) {

        }

        // Schedules showBody after duration, and showBody schedules showTitle back, so the line
        // switches between title and body every duration.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                showBody();
            }
        }, duration);
    }

    private void showBody() {
        try {
            TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            adTitle.setText(adBody);
        } catch (Exception e) {

        }

        runDelayed(new Runnable() {
            @Override
            public void run() {
                showTitle();
            }
        }, duration);
    }
}
