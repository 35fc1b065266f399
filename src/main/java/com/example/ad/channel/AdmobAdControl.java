/*
 * Routes the channel base's ad calls to four Admob ad objects: an interstitial, a bottom banner, a
 * native banner and a native menu. init passes the activity, layout, handler and the name "Admob"
 * to setup and builds none of them. Each object is created by its private getter the first time a
 * show, hide or ready call needs it. It is passed to setupView once, and that same instance is
 * reused afterwards. Ready checks hand back the ad object's string answer as it is.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.AdmobBanner;
import com.example.ad.ad.AdmobInterstitial;
import com.example.ad.ad.AdmobNativeBanner;
import com.example.ad.ad.AdmobNativeMenu;

public class AdmobAdControl extends AdChannelControl{
	private AdmobInterstitial interstitial;
	private AdmobBanner banner;
	private AdmobNativeBanner nativeBanner;
	private AdmobNativeMenu nativeMenu;
	
	@Override
	public String isBannerReady(){
		// Asking about readiness goes through the getter, so this check alone can be what creates
		// the banner.
		return getBanner().isReady();
	}
	
	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}
	
	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "Admob") ; 
	}

	/**
	 * The null check keeps one instance per channel, so setupView runs only at creation. The other
	 * three getters follow the same pattern.
	 */
	private AdmobInterstitial getInterstitial(){
		if(interstitial == null){
			interstitial = new AdmobInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	private AdmobBanner getBanner(){
		if(banner == null){
			banner = new AdmobBanner();
			setupView(banner);
		}
		return banner;
	}
	
	private AdmobNativeBanner getNativeBanner() {
		if(nativeBanner == null){
			nativeBanner = new AdmobNativeBanner();
			setupView(nativeBanner);
		}
		return nativeBanner;
	}
	
	private AdmobNativeMenu getNativeMenu() {
		if(nativeMenu == null){
			nativeMenu = new AdmobNativeMenu();
			setupView(nativeMenu);
		}
		return nativeMenu;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().show(adUnitId);
	}

	@Override
	public void showBottomBanner(String adUnitId, String position) {
		// The base's show call maps to loadBanner, with the position string passed through
		// unchanged.
		getBanner().loadBanner(adUnitId,position);		
	}

	@Override
	public void hideBottomBanner() {
		// Hiding also goes through the getter, so a hide with no earlier show creates a banner
		// just to hide it.
		getBanner().hide();
	}
	
	@Override
	public String isNativeReady(String adType) {
		// Only "native" and "native_menu" map to an ad, and any other ad type reports "false". A
		// null adType throws here.
		if(adType.equals("native")){
			return getNativeBanner().isReady();
		}else if( adType.equals("native_menu") ){
			return getNativeMenu().isReady();
		}
		return "false";
	}
	
	@Override
	public void preloadNativeAd(String adUnitId, String adType, int count) {
		// Preloading goes through the show calls with a null position and, for the menu, a margin
		// of 0.0f. An unknown adType does nothing.
		if(adType.equals("native")){
			getNativeBanner().showBanner(adUnitId, null, count);
		}else if(adType.equals("native_menu")){
			getNativeMenu().showMenu(adUnitId, 0.0f, null,count);
		}
	}
	
	@Override
	public void showNativeBanner(String adUnitId,String position, int count) {
		getNativeBanner().showBanner(adUnitId,position,count);
		
	}

	@Override
	public void hideNativeBanner() {
		getNativeBanner().hide();
	}

	@Override
	public void showNativeMenu(String adUnitId, float margin, String position, int count) {
		// The margin is passed as given. Only preloadNativeAd fixes it at 0.0f.
		getNativeMenu().showMenu(adUnitId, margin, position,count);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hide();
	}
}
