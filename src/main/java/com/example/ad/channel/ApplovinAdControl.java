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
	public void showInterstitialAD(String position) {
		// The position argument is not passed on to this interstitial.
		getInterstitial().show();
	}

	@Override
	public void showRewardVideo(String position, int rewardCallback) {
		// Only the callback id is passed on, and position is not used.
		getRewardVideo().showAd(rewardCallback);		
	}

	@Override
	public String isNativeReady(String sizeType) {
		// Only "native_menu" has an ad in this channel. "native" and every other size type report
		// "false".
		if( sizeType.equals("native_menu") ){
			return getNativeMenu().isReady();
		}
		return "false";
	}

	@Override
	public void preloadNativeAd(String sizeType, String type, int layout_id) {
		// Preloading is a showMenu call with a null position and a 0.0f scale. Any other type is
		// ignored.
		if(type.equals("native_menu")){
			getNativeMenu().showMenu(sizeType, 0.0f, null, layout_id);
		}
	}

	@Override
	public void showNativeMenu(String sizeType, float scale, String position, int layout_id) {
		getNativeMenu().showMenu(sizeType, scale, position, layout_id);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hide();
	}
}
