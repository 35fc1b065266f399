// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here.
package com.applovin.nativeAds;

import android.content.Context;
import android.util.Log;

public class AppLovinNativeAd {
    private final int number;

    AppLovinNativeAd(int number) {
        this.number = number;
    }

    public String getTitle() {
        return "AppLovin native ad " + number;
    }

    public String getDescriptionText() {
        return "Description of AppLovin native ad " + number;
    }

    public void launchClickTarget(Context context) {
        Log.i("AppLovin", "click native ad " + number);
    }
}
