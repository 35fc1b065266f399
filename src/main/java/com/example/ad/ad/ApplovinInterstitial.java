/*
 * Loads AppLovin interstitials through the SDK ad service and shows them in an interstitial
 * dialog, acting as both its load listener and its display listener. show creates the dialog once
 * and starts a load. It renders the stored ad only if one has already arrived. adReceived stores
 * the ad, adDisplayed clears it and adHidden requests the next, so each ad is shown once. isReady
 * returns "true" only when no flag blocks it, a dialog exists and an ad is stored.
 */
package com.example.ad.ad;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;

public class ApplovinInterstitial extends AdViewBase implements AppLovinAdDisplayListener, AppLovinAdLoadListener{

    private AppLovinInterstitialAdDialog adDialog;
    private AppLovinAd loadedAd;
    private boolean loading = false;
    private boolean loadFailed = false;

    @Override
    public String isReady() {
        if (loading || loadFailed) {
            return "false";
        } else if (adDialog == null) {
            show();
            return "false";
        } else if (loadedAd == null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
            return "false";
        }

        return "true";
    }

    public void show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adDialog == null) {
                        adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
                        adDialog.setAdLoadListener(ApplovinInterstitial.this);
                        adDialog.setAdDisplayListener(ApplovinInterstitial.this);

                        loadAd();
                    }

                    if (adDialog != null && loadedAd != null) {
                        adDialog.showAndRender(loadedAd);
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void loadAd() {
        // The loading flag stops isReady, adHidden and retries from stacking requests. Both load
        // callbacks clear it.
        if (!loading) {
            try {
                loading = true;
                // The ad is fetched through the service, so it arrives in adReceived and is
                // rendered only by a later show call.
                AppLovinSdk.getInstance(
                        activity.getApplicationContext()).getAdService()
                        .loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
            } catch (Exception e) {}
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        AdUtil.sendAdEvent(activity, "a1", position);
        // The ad is cleared once shown, so isReady reports false until the next one arrives.
        loadedAd = null;
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        loadAd();
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        loadedAd = ad;
        loading = false;
        loadFailed = false;
        resetRetry();
    }

    @Override
    public void failedToReceiveAd(int code) {
        loadedAd = null;
        loading = false;
        increaseRetry();
        // While retryCount is at most offset, another load is scheduled after a delay of limit.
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
