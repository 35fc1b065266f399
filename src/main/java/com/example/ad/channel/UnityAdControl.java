/*
 * Drives interstitial and rewarded video ads straight through the static UnityAds API rather than
 * a separate ad object. Readiness lives in two string flags. The listener sets them to "true" on
 * onUnityAdsReady and back to "false" on start, finish or error, so the ready methods report
 * listener state, not a fresh query. The SDK is initialized lazily with the ad unit id last given
 * to a show call. The SDK work runs on the UI thread through runOnUiThread.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.ADManager;
import com.example.ad.AdChannelControl;
import com.example.ad.AdUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdControl extends AdChannelControl{
	// The first reward request only initializes; videos are shown from the next request on
	protected boolean rewardAttempted = false;
	private String interstitialReady = "false";
	private String rewardedVideoReady = "false";
	private String placementId;
	final String rewardedVideoPlacement = "rewardedVideo";
	
	@Override
	public String isInterstitialReady() {
		// A "false" answer also queues initialization on the UI thread. The current flag is still
		// returned, so any effect shows only on a later call.
		if (interstitialReady.equals("false")) {	
			 activity.runOnUiThread(new Runnable(){
				 public void run(){
					 if (!UnityAds.isInitialized()){
						 initAds();
					 }
				 }
			 });
		}
		return interstitialReady;
	}

	@Override
	public String isRewardVideoReady() {
		return rewardedVideoReady;
	}

	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "Unity") ; 
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) { 
		if (activity!=null) {
			// The ad unit id becomes the id passed to UnityAds.initialize. So the first show only
			// initializes, and later shows happen only once UnityAds.isReady() is true.
			placementId = adUnitId;
			activity.runOnUiThread(new Runnable(){
				public void run(){
					try{
						if (!UnityAds.isInitialized()){
							initAds();
						}else{
							if (UnityAds.isReady()){
								UnityAds.show(activity);
							}	
						}
					}catch (Exception e) {
					}
				}
			});
		}
	}
	
	private void initAds(){
		// placementId stays null until a show method stores an ad unit id. Before that, this call
		// does nothing.
		if (placementId != null){
			UnityAds.initialize(activity, placementId, adsListener, false);
			UnityAds.setDebugMode(false);
		}
	}
	
	@Override
	public void showRewardVideo(String adUnitId, final int callback) {
	   
		if (activity == null) {
			// Without an activity, the callback is answered with null at once.
			ADManager.callLuaFunction(callback, null);
		}else {
		   
			placementId = adUnitId;
			activity.runOnUiThread(new Runnable(){
				public void run(){
					try{
						if (!UnityAds.isInitialized()){
							initAds();
							ADManager.callLuaFunction(callback, null);
						}else{
							if (rewardAttempted){
								if (UnityAds.isReady(rewardedVideoPlacement)){
									UnityAds.show(activity, rewardedVideoPlacement);
									// The callback gets "true" as soon as show is called, not when
									// the video finishes.
									ADManager.callLuaFunction(callback, "true");
								}else{
									ADManager.callLuaFunction(callback, null);
								}
							}else{
								ADManager.callLuaFunction(callback, null);
							}
						}
						// Set after every attempt that doesn't throw, including one that only
						// initializes. So a second request is the earliest that can show.
						rewardAttempted = true;
					}catch (Exception e) {
						ADManager.callLuaFunction(callback, null);
					}
				}
			});
		}
	}
	
	IUnityAdsListener adsListener = new IUnityAdsListener()
    {
		
        @Override
        public void onUnityAdsReady (String placementId) {
            // Any placement other than "rewardedVideo" counts as the interstitial.
            if(placementId.equals(rewardedVideoPlacement)){
                rewardedVideoReady = "true";
            }else{
               interstitialReady = "true";
            }
        }
        @Override
        public void onUnityAdsStart (String placementId) {
            if(placementId.equals(rewardedVideoPlacement)){
				// Start events go to AdUtil with the base's position field. The flag drops to
				// "false" so a playing ad is not reported ready.
				AdUtil.sendAdEvent(activity,"a5",position);
                rewardedVideoReady = "false";
            }else{
				AdUtil.sendAdEvent(activity,"a1",position);
				interstitialReady = "false";
            }
        }
        @Override
        public void onUnityAdsFinish (String placementId, UnityAds.FinishState result) {
            if(placementId.equals(rewardedVideoPlacement)){
                rewardedVideoReady = "false";
            }else{
                interstitialReady = "false";
            }
        }
		
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdError, String placementId) {
           // Any error clears both flags, whichever placementId it names.
           interstitialReady = "false";
           rewardedVideoReady = "false";
        }
    };
}
