// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * What the banner and native express views share: a load answers onAdLoaded on the main looper,
 * and a click on the view leaves the application.
 */
abstract class BaseAdView extends FrameLayout {
    private final String kind;
    private AdListener listener = new AdListener() {
    };
    private String adUnitId;
    private boolean loading = false;

    BaseAdView(Context context, String kind, int color) {
        super(context);
        this.kind = kind;
        setBackgroundColor(color);
        setOnClickListener(v -> listener.onAdLeftApplication());
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        Log.i("AdMob", "load " + kind + " " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            listener.onAdLoaded();
        });
    }

    public void resume() {
        Log.d("AdMob", "resume " + kind + " " + adUnitId);
    }

    public void pause() {
        Log.d("AdMob", "pause " + kind + " " + adUnitId);
    }

    public void destroy() {
        Log.d("AdMob", "destroy " + kind + " " + adUnitId);
    }
}
