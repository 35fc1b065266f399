/*
 * Offers one FullFacebook interstitial to the channel base. init hands setup the name
 * "FullFacebook". The interstitial is created and passed to setupView on first use. Showing calls
 * its showInterstitial with the ad unit id, and readiness returns its string answer.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.FullFacebookInterstitial;

public class FullFacebookAdControl extends AdChannelControl{
	private FullFacebookInterstitial interstitial;

	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}

	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "FullFacebook") ;
	}
	
	private FullFacebookInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new FullFacebookInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().showInterstitial(adUnitId);
	}
}
