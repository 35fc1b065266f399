/*
 * Wraps the ADManager SDK behind static calls. init stores the activity, loads the saved ad config
 * into an AdDataModel and starts the SDK. start then preloads every ad type, pushes config
 * constants, POSTs for a fresh config and starts a one-second timer. A successful HTTP reply is
 * parsed into the same model, saved, and followed by another preload, which prepares only newly
 * added channels. Show calls pick an ad through getRandomAdInfo, which prefers ready ads, then the
 * highest ecpm, then a weighted draw, while the timer thread rotates the banner every bannerTimeCD
 * ticks while bannerShown is set.
 */
package com.evreNix;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.evreNix.data.AdInfoData;
import com.evreNix.model.AdDataModel;
import com.evreNix.utils.Utils;
import com.example.ad.ADManager;
import com.example.ad.AdChannelControl;
import com.example.ad.AdUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 该类负责初始化SDK、使用相关广告功能
 * AdDataModel类负责广告数据的解析与本地记录
 *
 * init(Activity mainActivity, RelativeLayout bannerContainer, boolean smallBanner)
 *     mainActivity：主Activity
 *     bannerContainer：Banner容器
 *     smallBanner：传给AdUtil.setSmallBannerEnable
 * 
 * */
public class EvreNix {
	// 广告数据模型
	private static AdDataModel adDataModel = null;
	
	// Activity
	private static Activity activity = null;
	
	// Http客户端
	private static OkHttpClient httpClient = null;
	private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
	
	// 状态变量
	private static boolean initialized = false;
	/**
	 * Set once by start; init must run first and repeated calls do nothing, so the timer and the
	 * HTTP request are created at most once.
	 */
	private static boolean started = false;
	/**
	 * True while an HTTP request is in flight; it is cleared on failure or an unsuccessful status
	 * so a later call may try again.
	 */
	private static boolean requestPending = false;
	/**
	 * Whether the caller wants the bottom banner visible; the timer rotates banners only while
	 * this is true, and hiddenAllAds clears it.
	 */
	private static boolean bannerShown = false;
	/**
	 * The banner entry now chosen; randomAdInfo compares it by reference, so picking the same
	 * entry again hides and re-shows nothing.
	 */
	private static AdInfoData currentBannerInfo = null;
	private static String bannerPosition = null;
	/**
	 * Counts timer ticks since the last rotation and is compared with bannerTimeCD; the ticks are
	 * one second apart.
	 */
	private static int bannerTimerCount = 0;
	private static Timer updateTimer = null;
	
	// 初始化广告控制器
	// Activity：主Activity
	// bannerContainer: Banner容器
	// smallBanner：Banner是否缩小
	public static void init(Activity mainActivity, RelativeLayout bannerContainer, boolean smallBanner) {
		// 必须确保该函数仅被成功调用一次
		// 避免多次调用，造成在回调中多次发送事件
		if(initialized) return;
		// Set before the rest of the setup, so init stays marked as done even if a later step
		// throws.
		initialized = true;

		// 获得Activity
		activity = mainActivity;
		
		// 获得数据模型
		adDataModel = new AdDataModel(mainActivity);
		
		// 初始化SDK
		// 初始化之前，读取记录本地记录的广告参数配置
		ADManager.init(mainActivity, bannerContainer, null);

		// 设置banner大小
		AdUtil.setSmallBannerEnable(smallBanner);
	}

	// http请求，或其他的一些初始化
	public static void start() {
		// 必须保证初始化且调用init后才能使用
		// 同时，确保Start函数被成功调用一次
		// 避免多次调用，造成多次发送事件
		if(!initialized || started) return;
		started = true;
		
		// 预加载广告
		preLoadAllAds();
		
		// 设置配置参数
		setConfigConstant();
		
		// http请求广告配置
		applyHttpRequest();
		
		// 创建数据刷新Timer
		updateTimer = new Timer();
		
		// 数据刷新Timer
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own background thread, first after one second and then every
				// second, not on the main thread.
				onUpdateTimer();
			}
		};
		
		// 每隔1秒发送一次
		updateTimer.schedule(task, 1000, 1000);
	}
	
	// 通过http获得广告配置参数
	private static void applyHttpRequest() {
		// 防止多次申请
		if(requestPending) return;
		
		// 没有网络连接不申请
		if(!Utils.isNetworkAvailable(activity)) return;
		
		// 创建Http客户端
		if(httpClient == null) {
			// Created lazily once and reused for any later request.
			httpClient = new OkHttpClient();
		}
		
		// 创建请求参数
		JSONObject jsonRequest = new JSONObject();
		// A failed put is ignored and the body is sent with whatever fields were added.
		try {
			jsonRequest.put("packageName", activity.getPackageName());
			jsonRequest.put("platform", "android");
		}
		catch(Exception e) {}
		
		RequestBody body = RequestBody.create(jsonMediaType, jsonRequest.toString());
		
		Request request = new Request.Builder()
		.url(Utils.getDataSourceUrl())
		.post(body)
		.build();
		
		// Set just before enqueue so a second call made while this one runs returns early.
		requestPending = true;
		
		// enqueue returns at once; OkHttp calls back on its own worker thread, so the parse, save
		// and preload below run off the main thread.
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				requestPending = false;
			}
			@Override
			public void onResponse(Call call, Response response) {
                // A non-2xx status clears the pending flag and closes the response to release the
                // connection; nothing else changes.
                if(!response.isSuccessful()) {
                	requestPending = false;
                	response.close();
                	return;
                }
                
                try {
                	// 读取回复数据
                    String strJson = response.body().string();
                    
                    // Both objects are fetched before anything is parsed, so a reply missing
                    // either one throws into the empty catch and leaves the model, the saved
                    // record and the preloads untouched.
                    JSONObject jsonAdData = new JSONObject(strJson);
                    JSONObject adControl = jsonAdData.getJSONObject("AdControl");
                    JSONObject configConst = jsonAdData.getJSONObject("ConfigConstant");
                    
                    if(adDataModel != null) {
                    	// 解析配置
                    	adDataModel.parseAdControl(adControl);
                    	adDataModel.parseConfigConstant(configConst);
                    	// Only a reply that parsed this far is written, and the next AdDataModel
                    	// built reads it back from the record file.
                    	adDataModel.saveRecordData(strJson);
                    }
                    
                    // 使用新广告配置继续发送广告请求
                    preLoadAllAds();
                    
                    // 发送配置常量给渠道
                    setConfigConstant();
                }
                catch(Exception e) {}
			}
		});
	}
	
	// 如果调用该接口，使用中国区的广告配置服务器
	// 必须在Start函数之前调用
	public static void useCNServer() {
		// The config request is built only from start, so a change made afterwards reaches no
		// request sent from this class.
		Utils.urlIndex = 1;
	}
	
	// 生命周期函数，必须调用
	public static void onStart() {
		ADManager.onStart();
	}
	
	// 生命周期函数，必须调用
	public static void onStop() {
		ADManager.onStop();
	}
	
	// 生命周期函数，必须调用
	public static void onResume() {
		ADManager.onResume();
	}
	
	// 生命周期函数，必须调用
	public static void onPause() {
		ADManager.onPause();
	}
	
	// 生命周期函数，必须调用
	public static void onDestroy() {
		ADManager.onDestroy();
		// The update timer stops with the activity.
		if(updateTimer != null) updateTimer.cancel();
	}
	
	// 设置渠道的Config静态变量
	private static void setConfigConstant() {
		if(adDataModel == null) return;
		
		// Called with the locally saved values at start and again after each successful HTTP
		// reply.
		ADManager.setConfigConst(adDataModel.getDelayToNextCache(), adDataModel.getTryCacheTimes(), adDataModel.getDelayToChangeText());
	}
	
	// 预缓存所有广告
	public static void preLoadAllAds() {
		// Each type preloads only entries whose shown flag is unset, so calling this again after a
		// new config prepares only channels that were just added.
		preLoadInterstitialAD();
		preLoadBannerAD();
		preLoadAllNativeAD();
		preLoadRewardVideoAD();
	}
	
	// 预缓存插屏广告
	public static void preLoadInterstitialAD() {
		preLoadAds("interstitial");
	}
	
	// 预缓存小Banner广告
	public static void preLoadBannerAD() {
		preLoadAds("banner");
	}
	
	// 预缓存原生广告
	public static void preLoadAllNativeAD(){
		preLoadAds("native");
		preLoadAds("native_menu");
	}
	
	// 预缓存视频广告
	public static void preLoadRewardVideoAD() {
		preLoadAds("rewardvideo");
	}
	
	// 隐藏所有广告
	public static void hiddenAllAds() {
		bannerShown = false;
		ADManager.hiddenAllAds();
	}
	
	// 显示插屏广告
	// 受插屏调用次数和时间间隔限制
	public static void showInterstitialAD() {
		// Returns with nothing shown when no entry is ready or waiting on its interval.
		AdInfoData adInfoData = getRandomAdInfo("interstitial");
		if(adInfoData == null) return;
		
		// Each call adds one to the model's counter; the ad shows only when both the count and the
		// time gap pass tryShowInterstitial.
		if(adDataModel == null || adDataModel.tryShowInterstitial(1)) {
			ADManager.showInterstitialAD(adInfoData.getAdId(), adInfoData.getChannel());
		}
	}

	// 显示底部banner广告
	public static void showBottomADBannar(String index) {
		// bannerShown is set before refreshBanner so that, if no banner was chosen yet,
		// randomAdInfo shows the one it picks.
		bannerShown = true;
		bannerPosition = index;
		refreshBanner(bannerShown);
	}
	
	// 隐藏底部banner广告
	public static void hiddenBottomADBannar() {
		// With no banner chosen yet, refreshBanner still picks one through randomAdInfo but hides
		// it, since bannerShown is now false.
		bannerShown = false;
		refreshBanner(bannerShown);
	}
	
	// 显示原生广告
	public static void showNativeADBannar(String index) {
		// The pick comes only from the "native" map; "native_menu" entries are preloaded but never
		// shown by this method.
		AdInfoData adInfoData = getRandomAdInfo("native");
		if(adInfoData == null) return;
		
		ADManager.showNativeADBannar(adInfoData.getAdId(), index, adInfoData.getChannel(), adInfoData.getInterval());
	}
	
	// 隐藏原生广告
	public static void hiddenNativeADBannar() {
		ADManager.hiddenNativeADBannar();
	}
	
	// 预加载某种广告
	private static void preLoadAds(String adType) {
		// An unknown type gets a null map from getAdMapByType and returns below.
		if(adDataModel == null) return;
		
		Map<String, AdInfoData> adMap = adDataModel.getAdMapByType(adType);
		if(adMap == null) return;
				
		switch(adType) {
			case "interstitial":
				// The SDK's show calls double as preload requests here; setShown marks each entry
				// so it is requested once for the life of that AdInfoData, even when parseAdArray
				// later updates it in place.
				for(AdInfoData adInfo : adMap.values()) {
					// 保证每种广告准备次数和配置一致
					if(adInfo.isShown()) continue;
					
					// 预加载广告
					ADManager.showInterstitialAD(adInfo.getAdId(), adInfo.getChannel());
					adInfo.setShown(true);
				}
				break;
			case "banner":
				for(AdInfoData adInfo : adMap.values()) {
					// 保证每种广告准备次数和配置一致
					if(adInfo.isShown()) continue;
					
					// 预缓存广告
					ADManager.showBottomADBannar(adInfo.getAdId(),	null, adInfo.getChannel());
					adInfo.setShown(true);
				}
				break;
			case "native":
				for(AdInfoData adInfo : adMap.values()) {
					// 保证每种广告准备次数和配置一致
					if(adInfo.isShown()) continue;
					
					// 预缓存广告
					ADManager.showNativeADBannar(adInfo.getAdId(),	null, adInfo.getChannel(), adInfo.getInterval());
					adInfo.setShown(true);
				}
				break;
			case "native_menu":
				for(AdInfoData adInfo : adMap.values()) {
					// 保证每种广告准备次数和配置一致
					if(adInfo.isShown()) continue;
					
					// 预缓存广告
					ADManager.preloadNativeAd(adInfo.getAdId(), "native_menu", adInfo.getChannel(), adInfo.getInterval());
					adInfo.setShown(true);
				}
				break;
			case "rewardvideo":
				for(AdInfoData adInfo : adMap.values()) {
					// 保证每种广告准备次数和配置一致
					if(adInfo.isShown()) continue;
					
					// 预缓存广告，-1表示没有回调
					ADManager.showRewardVideoAd(adInfo.getAdId(), adInfo.getChannel(), -1);
					adInfo.setShown(true);
				}
				break;
		}
	}
	
	// 读取广告是否已准备好
	// 返回"true"：可以
	// 返回"false"：不可以
	// 返回"overTimer"：时间间隔
	private static String isAdReady(String adType, String channel) {
		// Unknown types fall through with "false", so getRandomAdInfo skips entries whose type
		// matches no case.
		String strReady = "false";
		
		switch(adType) {	
			case "interstitial":
				strReady = ADManager.isInterstitialReady(channel);
				break;
			case "banner":
				strReady = ADManager.isBannerReady(channel);
				break;
			case "native":
				strReady = ADManager.isNativeReady(channel, "native");
				break;
			case "native_menu":
				strReady = ADManager.isNativeReady(channel, "native_menu");
				break;
			case "rewardvideo":
				strReady = ADManager.isRewardVideoReady(channel);
				break;
		}
		
		return strReady;
	}
	
	// 随机一条可用的广告数据
	private static AdInfoData getRandomAdInfo(String adType) {
		if(adDataModel == null) return null;
		
		// 获得广告数据
		Map<String, AdInfoData> adMap = adDataModel.getAdMapByType(adType);
		if(adMap == null) return null;
		
		// 准备广告index列表
		List<AdInfoData> listValidAd = new ArrayList<AdInfoData>();
		List<AdInfoData> listTimerOutAd = new ArrayList<AdInfoData>();
		for(AdInfoData adInfo : adMap.values()) {
			// Readiness uses the entry's own type, which loadFromJson may have replaced from the
			// JSON "type" key, not necessarily the map's type.
			String strReady = isAdReady(adInfo.getType(), adInfo.getChannel());
			if(strReady.equals("true")) {
				listValidAd.add(adInfo);
			}
			else if(strReady.equals("overTimer")) {
				listTimerOutAd.add(adInfo);
			}
		}
		
		// Ready ads replace the interval-expired list entirely; "overTimer" entries are used only
		// when none is ready.
		if(listValidAd.size() != 0) {
			listTimerOutAd = listValidAd;
		}
		
		// 如果列表大小为0，直接返回NULL
		if(listTimerOutAd.size() == 0) return null;
		
		// 如果列表大小为1，直接返回广告数据
		if(listTimerOutAd.size() == 1) return listTimerOutAd.get(0);
		
		// 按照优先级倒排列表
		Collections.sort(listTimerOutAd, new Comparator<AdInfoData>() {
			@Override
			public int compare(AdInfoData o1, AdInfoData o2) {
				return compareByEcpm(o1, o2);
			}
			
			// Returns -1 when o1 has the higher ecpm, so the list sorts in descending ecpm order.
			public int compareByEcpm(AdInfoData o1, AdInfoData o2) {
				if(o1.getEcpm() > o2.getEcpm())
					return -1;
				else
					return 1;
			}
		});
		
		// 获得最高优先级的广告（并重新计算列表）
		List<AdInfoData> listTmp = new ArrayList<AdInfoData>();
		// Because the list is descending, the first entry sets iMaxWeight to the top ecpm and
		// later entries are added only while they tie it; e.g. ecpm 50, 50, 30 keeps the two 50s.
		int iMaxWeight = 0;
		for(int i = 0; i < listTimerOutAd.size(); ++i) {
			if(listTimerOutAd.get(i).getEcpm() >= iMaxWeight) {
				iMaxWeight = listTimerOutAd.get(i).getEcpm();
				listTmp.add(listTimerOutAd.get(i));
			}
		}
		
		// 如果列表大小为1，直接返回广告数据
		if(listTmp.size() == 1) return listTmp.get(0);
		
		// 重新初始化列表
		listTimerOutAd = listTmp;
		
		// 统计权重
		int[] iWeightArray = new int[listTimerOutAd.size()];
		
		// 统计所有的权重数据
		int iTotalWeight = 0;
		
		// 统计权重
		for(int i = 0; i < listTimerOutAd.size(); ++i) {
			iWeightArray[i] = listTimerOutAd.get(i).getWeight();
			iTotalWeight += iWeightArray[i];
		}
		
		// 获得随机起始数据
		int iRandomValue = (int)(iTotalWeight * Math.random());
		
		// 根据所有权重随机获取一条广告
		int iCurWeight = 0;
		for(int i = 0; i < iWeightArray.length; ++i) {
			iCurWeight += iWeightArray[i];
			if(iRandomValue < iCurWeight) return listTimerOutAd.get(i);
		}
		
		// 返回最后一条广告
		return listTimerOutAd.get(listTimerOutAd.size() - 1);
	}
	
	// 来自Timer的调用，用于定时轮换banner广告
	private static void onUpdateTimer() {
		// 没有显示不处理
		if(!bannerShown) return;
		
		if(adDataModel == null) return;
		
		// Picks a first banner if none was ready when showBottomADBannar ran.
		if(currentBannerInfo == null) {
			// 随机一条可以播放的广告
			randomAdInfo();
		}
		
		// 调用计数器自增
		bannerTimerCount++;
		
		// 如果逾期，重新随机一条可以播放的广告
		int bannerTimeCD =  adDataModel.getBannerTimeCD(); 
		// With the default bannerTimeCD of 30 and one-second ticks, the banner is re-picked about
		// every 30 seconds; a pick equal to the current one changes nothing.
		if(bannerTimerCount >= bannerTimeCD) {
			bannerTimerCount = 0;
			randomAdInfo();
		}
	}
	
	// 随机一条广告，并按照规则决定是否显示
	private static void randomAdInfo() {
		AdInfoData adInfoData = getRandomAdInfo("banner");
		// Keeps the current banner when nothing is available or the same entry is picked.
		if(adInfoData == null || adInfoData == currentBannerInfo) return;
		
		// 隐藏以前的广告
		if(currentBannerInfo != null) {
			// The old banner is hidden through its own channel before currentBannerInfo is
			// replaced, because refreshBanner addresses the channel of the current entry.
			refreshBanner(false);
		}
		
		currentBannerInfo = adInfoData;
		
		// 显示新的广告
		refreshBanner(bannerShown);
	}
	
	// 刷新广告显示状态，并设置到渠道
	private static void refreshBanner(boolean isShow) {
		// 如果当前可用广告数据为NULL，则随机一条
		if(currentBannerInfo == null) {
			// randomAdInfo sets currentBannerInfo before calling back here with bannerShown in
			// place of isShow, so this recursion goes at most one level; if nothing is available,
			// no banner is set or shown.
			randomAdInfo();
		}
		else {
			// 获取渠道，并设置显示参数
			AdChannelControl adChannelControl = ADManager.getAdChannelControl(currentBannerInfo.getChannel());
			// A channel that ADManager does not know leaves the banner unchanged.
			if(adChannelControl != null) {
				if(isShow) {
					adChannelControl.showBottomBanner(currentBannerInfo.getAdId(), bannerPosition);
				}
				else {
					adChannelControl.hideBottomBanner();
				}
			}
		}
	}
}
