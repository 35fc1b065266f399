package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.FacebookBanner;
import com.example.ad.ad.FacebookInterstitial;
import com.example.ad.ad.FacebookNativeBanner;
import com.example.ad.ad.FacebookNativeMenu;

/**
 * Facebook version of the four ad kinds. Each object is built lazily, passed once to setupView and
 * reused, so hides reach the shown instance.
 */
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
	public String isNativeReady(String sizeType) {
		// Only "native" and "native_menu" are recognized. Any other size type returns "false", and
		// a null one throws.
		if(sizeType.equals("native")){
			return getNativeBanner().isReady();
		}else if( sizeType.equals("native_menu") ){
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
	public void showBottomBanner(String sizeType, String position) {
		getBanner().showBanner(sizeType,position);
	}

	@Override
	public void hideBottomBanner() {
		getBanner().hideBanner();
	}
	
	@Override
	public void showInterstitialAD(String position) {
		getInterstitial().showAd(position);
	}

	@Override
	public void preloadNativeAd(String sizeType, String type, int layout_id) {
		// Preloading is a show call with a null position and, for the menu, a 0.0f scale. This
		// switches on type rather than sizeType, and unknown types are ignored.
		if(type.equals("native")){
			getNativeBanner().showAd(sizeType,null, layout_id);
		}else if( type.equals("native_menu") ){
			getNativeMenu().showMenuAd(sizeType, 0.0f, null, layout_id);
		}
	}

	@Override
	public void showNativeBanner(String sizeType,String position, int layout_id) {
		getNativeBanner().showAd(sizeType,position,layout_id);
		
	}

	@Override
	public void hideNativeBanner() {
		getNativeBanner().hideAd();
	}

	@Override
	public void showNativeMenu(String sizeType, float scale, String position, int layout_id) {
		getNativeMenu().showMenuAd(sizeType, scale, position, layout_id);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hideMenuAd();
	}
}
