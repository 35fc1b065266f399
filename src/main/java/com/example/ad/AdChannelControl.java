/*
 * Base class for one ad network's controller. Every query returns "false" and every show or hide
 * does nothing unless a subclass overrides it. It keeps the activity, layout and handler given to
 * init, and a list of AdViewBase objects added through setupView or addView. Lifecycle events and
 * setConfigConst are passed on to each view in that list in insertion order.
 */
package com.example.ad;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AdChannelControl {
    public Activity activity;
    public RelativeLayout layout;
    public Handler handler;
    /**
     * Views receive lifecycle and config calls in the order they were added.
     */
    private ArrayList<AdViewBase> adViews = new ArrayList<>(2);
    /**
     * Passed to setup by init and then to each view; it stays "default" unless a subclass changes
     * it before init.
     */
    protected String position = "default";

    public String isBannerReady() {
        return "false";
    }

    public String isInterstitialReady() {
        return "false";
    }


    public String isNativeReady(String adType) {
        return "false";
    }

    public String isRewardVideoReady() {
        return "false";
    }

    /**
     * Must run before setupView, since setupView copies these fields into the view.
     */
    public void init(Activity activity, RelativeLayout layout, Handler handler) {
        setup(activity, layout, handler, this.position);
    }

    /**
     * Gives the view this control's context and position, then registers it so it receives later
     * lifecycle and config calls.
     */
    protected void setupView(AdViewBase view) {
        view.setup(this.activity, this.layout, this.handler, this.position);
        addView(view);
    }

    public void addView(AdViewBase view) {
        // A null view is skipped, so the list never holds null and the loops below need no null
        // check.
        if (view != null) {
            adViews.add(view);
        }
    }

    public void setup(Activity activity, RelativeLayout layout, Handler handler, String position) {
        this.activity = activity;
        this.layout = layout;
        this.handler = handler;
        this.position = position;
    }

    public void onStart() {
        for (AdViewBase adv : adViews) {
            adv.onStart();
        }
    }

    public void onStop() {
        for (AdViewBase adv : adViews) {
            adv.onStop();
        }
    }

    public void onResume() {
        for (AdViewBase adv : adViews) {
            adv.onResume();
        }
    }

    public void onPause() {
        for (AdViewBase adv : adViews) {
            adv.onPause();
        }
    }

    public void onDestroy() {
        for (AdViewBase adv : adViews) {
            adv.onDestroy();
        }
    }

    public void setConfigConst(int limit, int offset, int duration) {
        for (AdViewBase adv : adViews) {
            adv.setConfig(limit, offset, duration);
        }
    }

    public void showInterstitialAD(String adUnitId) {
    }

    public void showBottomBanner(String adUnitId, String position) {
    }

    public void hideBottomBanner() {
    }

    public void showNativeBanner(String adUnitId, String position, int count) {
    }

    public void hideNativeBanner() {
    }

    public void preloadNativeAd(String adUnitId, String adType, int count) {
    }

    public void showNativeMenu(String adUnitId, float margin, String position, int count) {
    }

    public void hideNativeMenu() {
    }

    /**
     * The default answers the Lua callback with "false", so a channel without reward video still
     * replies to the caller.
     */
    public void showRewardVideo(String adUnitId, int lua_callback) {
        ADManager.callLuaFunction(lua_callback, null);
    }
}
