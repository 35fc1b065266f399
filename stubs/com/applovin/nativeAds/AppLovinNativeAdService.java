// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A load answers onNativeAdsLoaded on the main looper with as many new ads as were asked for.
 */
public class AppLovinNativeAdService {
    private int loadedCount = 0;

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        Log.i("AppLovin", "load native ads " + count);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new AppLovinNativeAd(++loadedCount));
            }
            listener.onNativeAdsLoaded(ads);
        });
    }
}
