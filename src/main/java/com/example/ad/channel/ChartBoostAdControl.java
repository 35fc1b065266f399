/*
 * Exposes one ChartBoost interstitial through the channel base. It is created and passed to
 * setupView the first time a ready check or show needs it. Showing delegates to initOrShowAd with
 * the ad unit id, and init only calls setup with "ChartBoost".
 */
package com.example.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ad.AdChannelControl;
import com.example.ad.ad.ChartBoostInterstitial;

public class ChartBoostAdControl extends AdChannelControl{
	private ChartBoostInterstitial interstitial;

	@Override
	public String isInterstitialReady() {
		return getInterstitial().isReady();
	}
	
	@Override
	public void init(Activity activity, RelativeLayout layout, Handler handler) {
		super.setup(activity, layout, handler, "ChartBoost") ;

	}
	
	private ChartBoostInterstitial getInterstitial() {
		if(interstitial == null){
			interstitial = new ChartBoostInterstitial();
			setupView(interstitial);
		}
		return interstitial;
	}
	
	@Override
	public void showInterstitialAD(String adUnitId) {
		getInterstitial().initOrShowAd(adUnitId);
	}
}
