/*
 * Wraps one DIYAdmob interstitial for the channel base. init registers the name "DIYAdmob" with
 * setup. The interstitial is built and passed to setupView on first need, and showing passes the
 * ad unit id on to its showAd.
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.DIYAdmobInterstitial;

public class DIYAdmobAdControl extends AdChannelControl{
	private DIYAdmobInterstitial interstitial;
	
	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}
	
	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "DIYAdmob") ;  
	}
	
	private DIYAdmobInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new DIYAdmobInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().showAd(adUnitId);
	}
}
