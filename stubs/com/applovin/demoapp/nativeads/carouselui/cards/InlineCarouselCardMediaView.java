// Stand-in for the card views of the AppLovin demo app, which come with the AppLovin SDK: not rebuilt here.
package com.applovin.demoapp.nativeads.carouselui.cards;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shows a native ad's media as a solid placeholder once set up.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState state) {
    }

    public void setSdk(AppLovinSdk sdk) {
    }

    public void setUiHandler(Handler handler) {
    }

    public void setUpView() {
        setBackgroundColor(0xFF00897B);
        Log.i("AppLovin", "show native " + ad.getTitle());
    }
}
