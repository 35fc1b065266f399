// Stand-in for the Chartboost SDK, an ad service that is not rebuilt here.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Caching a location answers didCacheInterstitial on the main looper; hasInterstitial answers from
 * what is cached, and a show uses the cached ad up.
 */
public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate();

    /**
     * Only logs here, whereas the real SDK starts a session with Chartboost's servers.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "start app " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void cacheMoreApps(String location) {
        Log.i(TAG, "cache more apps " + location);
    }

    /**
     * Every cache succeeds here and didFailToLoadInterstitial is never called, whereas the real
     * SDK fetches an ad over the network and can fail.
     */
    public static void cacheInterstitial(final String location) {
        Log.i(TAG, "cache interstitial " + location);
        new Handler(Looper.getMainLooper()).post(() -> {
            cached.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!cached.remove(location)) return;
        Log.i(TAG, "show interstitial " + location);
        new Handler(Looper.getMainLooper()).post(() -> delegate.didDisplayInterstitial(location));
    }
}
