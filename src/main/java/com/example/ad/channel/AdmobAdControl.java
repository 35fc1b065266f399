package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.AdmobBanner;
import com.example.ad.ad.AdmobInterstitial;
import com.example.ad.ad.AdmobNativeBanner;
import com.example.ad.ad.AdmobNativeMenu;

/**
 * Routes channel calls to four ad objects. Each is built on first use, passed once to setupView,
 * and reused, so a hide reaches the same instance that was shown.
 */
public class AdmobAdControl extends AdChannelControl{
	private AdmobInterstitial interstitial;
	private AdmobBanner banner;
	private AdmobNativeBanner nativeBanner;
	private AdmobNativeMenu nativeMenu;
	
	@Override
	public String isBannerReady(){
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
	public void showInterstitialAD(String position) {
		getInterstitial().show(position);
	}

	@Override
	public void showBottomBanner(String sizeType, String position) {
		getBanner().loadBanner(sizeType,position);		
	}

	@Override
	public void hideBottomBanner() {
		getBanner().hide();
	}
	
	@Override
	public String isNativeReady(String sizeType) {
		// Only "native" and "native_menu" map to an ad, and any other size type reports "false". A
		// null sizeType throws here.
		if(sizeType.equals("native")){
			return getNativeBanner().isReady();
		}else if( sizeType.equals("native_menu") ){
			return getNativeMenu().isReady();
		}
		return "false";
	}
	
	@Override
	public void preloadNativeAd(String sizeType, String type, int layout_id) {
		// Preloading goes through the show calls with a null position and, for the menu, a scale
		// of 0.0f. This switches on type, not sizeType, and an unknown type does nothing.
		if(type.equals("native")){
			getNativeBanner().showBanner(sizeType, null, layout_id);
		}else if(type.equals("native_menu")){
			getNativeMenu().showMenu(sizeType, 0.0f, null,layout_id);
		}
	}
	
	@Override
	public void showNativeBanner(String sizeType,String position, int layout_id) {
		getNativeBanner().showBanner(sizeType,position,layout_id);
		
	}

	@Override
	public void hideNativeBanner() {
		getNativeBanner().hide();
	}

	@Override
	public void showNativeMenu(String sizeType, float scale, String position, int layout_id) {
		getNativeMenu().showMenu(sizeType, scale, position,layout_id);	
	}

	@Override
	public void hideNativeMenu() {
		getNativeMenu().hide();
	}
}
