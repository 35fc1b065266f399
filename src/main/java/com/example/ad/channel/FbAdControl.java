/*
 * Routes the channel base's ad calls to four Facebook ad objects: an interstitial, a bottom
 * banner, a native banner and a native menu. Each private getter creates its object on first need,
 * runs setupView on it once and then returns that same instance. The base's method names are
 * translated to each object's own, for example showBottomBanner to showBanner and hideNativeMenu
 * to hideMenuAd. init only passes the activity, layout, handler and "Facebook" to setup.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.FacebookBanner;
import com.example.ad.ad.FacebookInterstitial;
import com.example.ad.ad.FacebookNativeBanner;
import com.example.ad.ad.FacebookNativeMenu;

public class FbAdControl extends AdChannelControl{
	private FacebookInterstitial interstitial;
	private FacebookBanner  banner;
	private FacebookNativeBanner nativeBanner;
	private FacebookNativeMenu nativeMenu;
	
	@Override
	public String isBannerReady(){
		return getBanner().isReady();
	}
	
	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}

	@Override
	public String isNativeReady(String adType) {
		// Only "native" and "native_menu" are recognized. Any other ad type returns "false", and
		// a null one throws.
		if(adType.equals("native")){
			return getNativeBanner().isReady();
		}else if( adType.equals("native_menu") ){
			return getNativeMenu().isReady();
		}
		return "false";
	}
	
	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "Facebook") ;  
	}

	private FacebookInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new FacebookInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	/**
	 * Creation happens once. Any call, including isBannerReady or hideBottomBanner, can be the one
	 * that builds the banner.
	 */
	private FacebookBanner getBanner(){
		if(banner == null){
			banner = new FacebookBanner();
			setupView(banner);
		}
		return banner;
	}
	
	private FacebookNativeBanner getNativeBanner() {
		if(nativeBanner == null){
			nativeBanner = new FacebookNativeBanner();
			setupView(nativeBanner);
		}
		return nativeBanner;
	}
	
	private FacebookNativeMenu getNativeMenu() {
		if(nativeMenu == null){
			nativeMenu = new FacebookNativeMenu();
			setupView(nativeMenu);
		}
		return nativeMenu;
	}
	
	@Override
	public void showBottomBanner(String adUnitId, String position) {
		// The position string is forwarded unchanged, and so is a null one.
		getBanner().showBanner(adUnitId,position);
	}

	@Override
	public void hideBottomBanner() {
		getBanner().hideBanner();
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().showAd(adUnitId);
	}

	@Override
	public void preloadNativeAd(String adUnitId, String adType, int count) {
		// Preloading is a show call with a null position and, for the menu, a 0.0f margin.
		// Unknown ad types are ignored.
		if(adType.equals("native")){
			getNativeBanner().showAd(adUnitId,null, count);
		}else if( adType.equals("native_menu") ){
			getNativeMenu().showMenuAd(adUnitId, 0.0f, null, count);
		}
	}

	@Override
	public void showNativeBanner(String adUnitId,String position, int count) {
		getNativeBanner().showAd(adUnitId,position,count);
		
	}

	@Override
	public void hideNativeBanner() {
		// Hiding goes through the getter, so a hide with no earlier show first builds a native
		// banner.
		getNativeBanner().hideAd();
	}

	@Override
	public void showNativeMenu(String adUnitId, float margin, String position, int count) {
		// The margin is passed as given. Only preloadNativeAd pins it to 0.0f.
		getNativeMenu().showMenuAd(adUnitId, margin, position, count);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hideMenuAd();
	}
}
