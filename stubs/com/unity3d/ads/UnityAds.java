// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * After initialize, the "rewardedVideo" placement and one interstitial placement ("video") become
 * ready on the main looper. A show of a ready placement logs it, reports start and finish, and the
 * placement is ready again after it.
 */
public class UnityAds {
    private static final String TAG = "UnityAds";
    private static final String INTERSTITIAL_PLACEMENT = "video";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized = false;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener,
                                  boolean testMode) {
        Log.i(TAG, "initialize game " + gameId);
        listener = adsListener;
        initialized = true;
        prepare("rewardedVideo");
        prepare(INTERSTITIAL_PLACEMENT);
    }

    private static void prepare(final String placementId) {
        mainHandler.post(() -> {
            ready.add(placementId);
            listener.onUnityAdsReady(placementId);
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return isReady(INTERSTITIAL_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, INTERSTITIAL_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) return;
        String kind = placementId.equals("rewardedVideo") ? "rewarded video " : "interstitial ";
        Log.i(TAG, "show " + kind + placementId);
        mainHandler.post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            prepare(placementId);
        });
    }
}
