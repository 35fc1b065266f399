/*
 * Base class for a single ad view. It holds the context copied in by setup, the retry and timing
 * settings changed by setConfig, and no-op lifecycle hooks for subclasses to override. It also
 * offers helpers that run work on the UI thread or after a delay. Its three layout helpers place a
 * view inside a RelativeLayout by a position string, and each hides the view when the string is
 * null or unrecognised.
 */
package com.example.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

public class AdViewBase {
    public Activity activity;
    public RelativeLayout layout;
    public Handler handler;
    protected String position = "default";
    /**
     * Defaults stay in force until setConfig is called. The retry counter changes only through
     * increaseRetry and resetRetry.
     */
    protected int limit = 10;
    protected int offset = 0;
    protected int retryCount = 0;
    protected int duration = 5;

    public String isReady() {
        return "false";
    }

    public void setup(Activity activity,
                      RelativeLayout layout,
                      Handler handler,
                      String position) {
        this.activity = activity;
        this.layout = layout;
        this.handler = handler;
        this.position = position;
    }

    public void setConfig(int limit, int offset, int duration) {
        this.offset = offset;
        this.limit = limit;
        this.duration = duration;
    }

    public void increaseRetry() {
        retryCount += 1;
    }

    public void resetRetry() {
        retryCount = 0;
    }

    public void runOnUi(Runnable runnableObj) {
        // The runnable is dropped silently if setup has not yet supplied an activity.
        if (activity != null) {
            activity.runOnUiThread(runnableObj);
        }
    }

    public void runDelayed(Runnable runnableObj, int delayInSeconds) {
        // Converts seconds to milliseconds, so 5 posts after 5000 ms. It uses a new main-looper
        // Handler instead of the handler field.
        new Handler(Looper.getMainLooper()).postDelayed(runnableObj, delayInSeconds*1000);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Edits the view's existing layout params, so the view must already hold RelativeLayout
     * params. Otherwise the cast or a null params throws, and the view is hidden by the catch.
     */
    public void setViewPosition(final View obj, String position) {
        try {
            if (obj != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) obj.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                if (position == null) {
                    obj.setVisibility(View.GONE);
                } else {
                    obj.setVisibility(View.VISIBLE);
                    // Words are matched as substrings and combine. "bottom_left" sets
                    // ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT, and passing 0 removes the TOP and
                    // RIGHT rules left by any earlier call.
                    if (position.contains("bottom")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                    if (position.contains("top")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    }
                    if (position.contains("left")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    }
                    if (position.contains("right")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    }
                    // "none" anywhere in the string hides the view, but the rules above are still
                    // applied.
                    if (position.contains("none")) {
                        obj.setVisibility(View.GONE);
                    }
                    obj.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            obj.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setViewPosition, this builds fresh full-width params and needs an exact "bottom" or
     * "top"; any other string hides the view.
     */
    public void setBannerPosition(final View obj, String position, float scaleHeight) {
        try {
            if (obj != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                if(position == null) {
                    obj.setVisibility(View.GONE);
                } else {
                    obj.setVisibility(View.VISIBLE);

                    if(position.equals("bottom")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    } else if(position.equals("top")){
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    } else {
                        obj.setVisibility(View.GONE);
                    }

                    obj.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            obj.setVisibility(View.GONE);
        }
    }

    /**
     * Always anchors to the parent bottom. margin goes into bottomMargin, which LayoutParams
     * measures in pixels; a null position or "none" hides the view.
     */
    public void setBottomMargin(final View obj, int margin, String position) {
        try {
            if (obj != null) {
                if (position == null || position.equals("none")) {
                    obj.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    obj.setVisibility(View.VISIBLE);

                    params.bottomMargin = margin;
                    obj.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            obj.setVisibility(View.GONE);
        }
    }
}
