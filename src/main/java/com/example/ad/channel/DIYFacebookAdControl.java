/*
 * Serves a single DIYFacebook interstitial through the channel base. init gives setup the name
 * "DIYFacebook", and the getter builds the interstitial and runs setupView on it the first time it
 * is needed. Shows forward the ad unit id to showAd.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.DIYFacebookInterstitial;

public class DIYFacebookAdControl extends AdChannelControl{
	private DIYFacebookInterstitial interstitial;

	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}

	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "DIYFacebook") ;		
	}
	
	private DIYFacebookInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new DIYFacebookInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().showAd(adUnitId);	
	}
}
