package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.ApplovinInterstitial;
import com.example.ad.ad.ApplovinNativeMenu;
import com.example.ad.ad.ApplovinRewardVideo;

/**
 * Covers only interstitial, reward video and native menu. The other channel calls are not
 * overridden here.
 */
public class ApplovinAdControl extends AdChannelControl{
	private ApplovinInterstitial interstitial;
	private ApplovinNativeMenu nativeMenu;
	private ApplovinRewardVideo rewardVideo;
	
	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}

	@Override
	public String isRewardVideoReady() {
		return getRewardVideo().isReady();
	}

	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "Applovin") ;
	}
	
	/**
	 * Built once and handed to setupView before first use. Later readiness checks and shows reach
	 * this same instance.
	 */
	private ApplovinInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new ApplovinInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	private ApplovinNativeMenu getNativeMenu() {
		if(nativeMenu == null){
			nativeMenu = new ApplovinNativeMenu();
			setupView(nativeMenu);
		}
		return nativeMenu;
	}
	
	private ApplovinRewardVideo getRewardVideo() {
		if(rewardVideo == null){
			rewardVideo = new ApplovinRewardVideo();
			setupView(rewardVideo);
		}
		return rewardVideo;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		// The ad unit id is not passed on to this interstitial.
		getInterstitial().show();
	}

	@Override
	public void showRewardVideo(String adUnitId, int lua_callback) {
		// Only the callback id is passed on, and adUnitId is not used.
		getRewardVideo().showAd(lua_callback);		
	}

	@Override
	public String isNativeReady(String adType) {
		// Only "native_menu" has an ad in this channel. "native" and every other ad type report
		// "false".
		if( adType.equals("native_menu") ){
			return getNativeMenu().isReady();
		}
		return "false";
	}

	@Override
	public void preloadNativeAd(String adUnitId, String adType, int count) {
		// Preloading is a showMenu call with a null position and a 0.0f margin. Any other type is
		// ignored.
		if(adType.equals("native_menu")){
			getNativeMenu().showMenu(adUnitId, 0.0f, null, count);
		}
	}

	@Override
	public void showNativeMenu(String adUnitId, float margin, String position, int count) {
		getNativeMenu().showMenu(adUnitId, margin, position, count);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hide();
	}
}
