/*
 * Keeps ad entries per type in five channel-keyed maps, plus timing constants. Construction fills
 * them from the record file; later parseAdControl and parseConfigConstant fill them from EvreNix's
 * HTTP reply. tryShowInterstitial limits interstitials by call count and elapsed time, and
 * saveRecordData writes the raw reply so the next instance starts from it.
 */
package com.evreNix.model;

import android.app.Activity;
import android.text.TextUtils;

import com.evreNix.data.AdInfoData;
import com.evreNix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataModel {
	// 广告数据
	private Map<String, AdInfoData> bannerAds = new HashMap<String, AdInfoData>();
	private Map<String, AdInfoData> interstitialAds = new HashMap<String, AdInfoData>();
	private Map<String, AdInfoData> nativeAds = new HashMap<String, AdInfoData>();
	private Map<String, AdInfoData> nativeMenuAds = new HashMap<String, AdInfoData>();
	private Map<String, AdInfoData> rewardVideoAds = new HashMap<String, AdInfoData>();
	
	// 广告配置
	private int delayToNextCache = 10;				// 下次缓存时间间隔
	private int tryCacheTimes = 0;					// 缓存次数
	private int delayToChangeText = 5;				// 切换文字时间间隔
	private int interstitialCD = 1;					// 插屏显示CD
	private int interstitialTimeCD= 0;			// 插屏显示时间间隔
	/**
	 * Measured in EvreNix timer ticks, one per second.
	 */
	private int bannerTimeCD = 30;					// banner显示时间间隔
	
	// 插屏计数器
	private int interstitialCount = 0;
	/**
	 * Starts at 0, so the time gap never holds back the first interstitial that passes the count
	 * limit.
	 */
	private long lastInterstitialTime = 0;

	// 当前activity
	private Activity activity;
	
	public AdDataModel(Activity mainActivity) {
		activity = mainActivity;
		String strRecord = Utils.readDataFromFile(mainActivity, Utils.getRecordFileName());
		// If the stored text fails to parse or lacks either object, the catch keeps the defaults
		// and empty maps; both objects are fetched before any parsing, so one missing object stops
		// both.
		try {
			JSONObject jsonAdData = new JSONObject(strRecord);
            JSONObject adControl = jsonAdData.getJSONObject("AdControl");
            JSONObject configConst = jsonAdData.getJSONObject("ConfigConstant");
            
            // 解析配置
        	parseAdControl(adControl);
        	parseConfigConstant(configConst);
		}
		catch(Exception e) {}
	}
	
	// 获得改变文字的间隔
	public int getDelayToChangeText() {
		return delayToChangeText;
	}
	
	// 获得下一次缓存时间间隔
	public int getDelayToNextCache() {
		return delayToNextCache;
	}
	
	// 获得缓存次数
	public int getTryCacheTimes() {
		return tryCacheTimes;
	}
	
	public int getBannerTimeCD() {
		return bannerTimeCD;
	}
	
	// 尝试播放插屏
	public boolean tryShowInterstitial(int timeCount) {
		// 调用累加
		interstitialCount += timeCount;
		
		// 判断调用次数
		if(interstitialCount < interstitialCD) return false;
		
		// 判断距离上次播放时间
		long curTime = System.currentTimeMillis();
		// interstitialTimeCD is in seconds; e.g. 20 blocks any call within 20000 ms of the last
		// true result.
		if(curTime - lastInterstitialTime < interstitialTimeCD * 1000) return false;
		
		lastInterstitialTime = curTime;
		
		return true;
	}
	
	// 保存记录
	public void saveRecordData(String strRecord) {
		if(!TextUtils.isEmpty(strRecord)) {
			Utils.writeDataToFile(activity, Utils.getRecordFileName(), strRecord);
		}
	}
	
	// 解析配置常量
	public void parseConfigConstant(JSONObject jsonConfig) {
		if(jsonConfig == null) return;
		
		try {
			// All six keys are read before any field is assigned, so a config missing one key
			// changes none of the constants.
			int iDelayToNextCache= jsonConfig.getInt("delayToNextCache");
			int iTryCacheTimes = jsonConfig.getInt("tryCacheTimes");
			int iDelayToChangeText = jsonConfig.getInt("delayToChangeText");
			int iInterstitialCD = jsonConfig.getInt("interstitialCD");
			int iInterstitialTimeCD = jsonConfig.getInt("interstitialTimeCD");
			int iBannerTimeCD = jsonConfig.getInt("bannerTimeCD");
			
			delayToNextCache = iDelayToNextCache;
			tryCacheTimes = iTryCacheTimes;
			delayToChangeText = iDelayToChangeText;
			interstitialCD = iInterstitialCD;
			interstitialTimeCD = iInterstitialTimeCD;
			bannerTimeCD = iBannerTimeCD;
		}
		catch(Exception e) {}
	}
	
	// 解析广告控制
	public void parseAdControl(JSONObject jsonControl) {
		if(jsonControl == null) return;
		
		// 解析全部数据
		String[] adTypes = new String[] {"banner", "interstitial", "native", "native_menu", "rewardvideo"};
		for(String adType : adTypes) {
			try {
				// Each type has its own try, so a missing or malformed array skips only that type.
				JSONArray jsonArray = jsonControl.getJSONArray(adType);
				parseAdArray(jsonArray, adType);
			}
			catch(Exception e) {}
		}
	}
	
	// 解析某种广告数据
	private void parseAdArray(JSONArray jsonArray, String adType) {
		if(jsonArray == null) return;
		
		// 获得该类型广告的Map
		Map<String, AdInfoData> adMap = getAdMapByType(adType);
		
		// 遍历整个数组
		for(int i = 0; i < jsonArray.length(); ++i) {
			try {
				JSONObject jsonInfo = jsonArray.getJSONObject(i);
				
				// 获取广告渠道
				String strChannel = jsonInfo.getString("channel");
				
				// 查找广告数据
				AdInfoData adInfo = adMap.get(strChannel);
				if(adInfo == null) {
					// 添加新的广告数据
					adMap.put(strChannel, new AdInfoData(adType, jsonInfo));
				}
				else {
					// 更新数据
					adInfo.loadFromJson(jsonInfo);
				}
			}
			catch(Exception e) {}
		}
	}
	
	// 根据类型获得对应Map
	public Map<String, AdInfoData> getAdMapByType(String adType) {
		// An unknown type yields null; EvreNix's callers return early on it.
		Map<String, AdInfoData> adMap = null;
		
		switch(adType) {	
			case "banner":
				adMap = bannerAds;
				break;
			case "interstitial":
				adMap = interstitialAds;
				break;
			case "native":
				adMap = nativeAds;
				break;
			case "native_menu":
				adMap = nativeMenuAds;
				break;
			case "rewardvideo":
				adMap = rewardVideoAds;
				break;
		}
		
		return adMap;
	}
}
