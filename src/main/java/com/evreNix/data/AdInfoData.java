/*
 * Holds one ad placement read from JSON: type, channel, ad ID, weight, ecpm and interval, plus a
 * shown flag that EvreNix uses to preload each entry once.
 */
package com.evreNix.data;

import org.json.JSONObject;

public class AdInfoData {
	private String type = "";		// 对应的广告类型（Banner、Insertitial、Native、Reward、NativeMenu）
	private String channel = "";		// 广告渠道
	private String adId = "";			// 对应的广告ID
	private int weight = 0;			// 权重
	private int interval = 0;		// 原生广告的显示间隔
	private int ecpm = 0;			// 优先级
	/**
	 * Set by EvreNix.preLoadAds after the entry's first preload request; no shown code clears it.
	 */
	private boolean shown = false;	// 标志是否已经展示
	
	public AdInfoData(String adType, JSONObject jsonInfo) {
		type = adType;
		loadFromJson(jsonInfo);
	}
	
	// 获得是否显示状态
	public boolean isShown() {
		return shown;
	}
	
	// 设置显示状态
	public void setShown(boolean isShown) {
		shown = isShown;
	}
	
	public String getType() {
		return type;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public String getAdId() {
		return adId;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public int getEcpm() {
		return ecpm;
	}
	
	public void loadFromJson(JSONObject jsonInfo) {
		// Each key is read in its own try, so a missing or mistyped key keeps the earlier value
		// (initially "" or 0); a JSON "type" replaces the constructor's type.
		if(jsonInfo == null) return;
		
		// 读取广告类型
		try {
			type = jsonInfo.getString("type");
		}
		catch(Exception e) {}
		
		// 读取广告渠道
		try {
			channel = jsonInfo.getString("channel");
		}
		catch(Exception e) {}
		
		// 读取广告ID
		try {
			adId = jsonInfo.getString("adID");
		}
		catch(Exception e) {}
		
		// 读取权重
		try {
			weight = jsonInfo.getInt("weight");
		}
		catch(Exception e) {}
		
		// 读取间隔
		try {
			interval = jsonInfo.getInt("interval");
		}
		catch(Exception e) {}
		
		// 优先级
		try {
			ecpm = jsonInfo.getInt("ecpm");
		}
		catch(Exception e) {}
	}
}
