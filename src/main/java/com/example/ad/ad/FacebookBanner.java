/*
 * Places a Facebook 320x50 banner inside a container added to the inherited layout. showBanner
 * builds and loads the ad view on demand, and the listener updates adAvailable or throws the view
 * away on error. The container is created once and reused, and hideBanner only hides it.
 */
package com.example.ad.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.ad.AdUtil;
import com.example.ad.AdViewBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBanner extends AdViewBase{
    private AdView adView;
    private String adAvailable = "false";
    private RelativeLayout container;

    /**
     * Unlike the interstitial classes, polling here never starts a load; only showBanner does.
     */
    @Override
    public String isReady(){
        return adAvailable;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    public void showBanner(final String placementId, final String position){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try{
                    if(adView == null){
                        if(container == null){
                            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                            // With small banners the container is 320x50 dp, otherwise full width
                            // and 50 dp tall; at density 2.0 the small one is 640x100 px.
                            RelativeLayout.LayoutParams params = (AdUtil.isSmallBannerEnable()) ?
                                    new RelativeLayout.LayoutParams((int)(320 * metrics.density), (int)(50 * metrics.density))
                                    : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(50 * metrics.density));
                            container = new RelativeLayout(activity);
                            container.setLayoutParams(params);
                            // The container starts hidden; nothing here makes it visible, that is
                            // left to setViewPosition.
                            container.setVisibility(View.GONE);
                            layout.addView(container);
                        }
                        adView = new AdView(activity, placementId, AdSize.BANNER_320_50);
                        container.addView(adView);
                        ((RelativeLayout.LayoutParams) adView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError error) {
                                adAvailable = "false";
                                // The failed view is dropped, so the next showBanner builds and
                                // loads a fresh one.
                                container.removeView(adView);
                                adView.destroy();
                                adView = null;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                adAvailable = "true";
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // The position parameter of showBanner shadows the inherited
                                // field, so the field is named through FacebookBanner.this.
                                AdUtil.sendAdEvent(activity, "a2", FacebookBanner.this.position);
                            }

                        });
                        adView.loadAd();
                    }
                    // A newly created view has not loaded yet, so the banner is placed only on a
                    // later call after onAdLoaded.
                    if(adAvailable.equals("true")){
                        setViewPosition(container, position);
                    }
                }catch (Exception e){
                    adAvailable = "false";
                }
            }
        });
    }

    /**
     * Only hides the container; the ad view and its loaded state are kept for the next showBanner.
     */
    public void hideBanner(){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try{
                    if(container != null){
                        container.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                }
            }
        });
    }
}
