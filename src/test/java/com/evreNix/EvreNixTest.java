/*
 * Tests EvreNix's ad flow under Robolectric. Config comes either from a saved record or from a
 * MockWebServer reply and is parsed into the AdDataModel. Preloads fill each ad type, and show,
 * hide, timer and lifecycle calls drive the views. Private statics such as adDataModel, httpClient
 * and updateTimer are read through TestHost.get, and private methods are called by reflection.
 * tearDown shuts down the server and calls TestHost.reset after each test.
 */
package com.evreNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.ad.TestHost.ad;
import static com.example.ad.TestHost.count;

import android.view.View;
import android.widget.RelativeLayout;

import com.evreNix.data.AdInfoData;
import com.evreNix.model.AdDataModel;
import com.evreNix.utils.Utils;
import com.example.ad.ADManager;
import com.example.ad.AdUtil;
import com.example.ad.TestHost;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvreNixTest {
    /**
     * Every config built here carries these settings. delayToNextCache and tryCacheTimes show up
     * as the interstitial's limit and offset, interstitialCD and interstitialTimeCD limit showing,
     * and bannerTimeCD 1 replaces the default of 30.
     */
    private static final String CONSTANTS = "'ConfigConstant':{'delayToNextCache':7,'tryCacheTimes':2,"
            + "'delayToChangeText':4,'interstitialCD':2,'interstitialTimeCD':60,'bannerTimeCD':1}";
    private TestHost host;
    private MockWebServer server;

    @Before
    public void setUp() {
        host = new TestHost();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
        TestHost.reset();
    }

    /** A config reply: the given AdControl arrays, in quotes of either kind, and CONSTANTS. */
    static String config(String adControl) {
        // Every apostrophe becomes a double quote, so no value inside can hold one.
        return ("{'AdControl':{" + adControl + "}," + CONSTANTS + "}").replace('\'', '"');
    }

    static String entry(String channel, String adId, int ecpm, int weight) {
        // Every entry gets interval 30; ecpm and weight decide the draw in getRandomAdInfo.
        return "{'channel':'" + channel + "','adID':'" + adId + "','ecpm':" + ecpm + ",'weight':" + weight + ",'interval':30}";
    }

    private void save(String config) {
        // Writes through Utils, so the record is in the same encoded form that EvreNix.init reads
        // back from ad_data.
        Utils.writeDataToFile(host.activity, "ad_data", config);
    }

    private void start(int code, String reply) throws Exception {
        server = TestHost.serve(code, reply);
        // start posts to this entry unless useCNServer was called, so it must be set before
        // EvreNix.start.
        Utils.dataSourceUrls[0] = server.url("/adInfo").toString();
        EvreNix.init(host.activity, host.container, false);
        EvreNix.start();
        // Until OkHttp's thread has handled the reply, a lookup here could make a second control for a channel
        OkHttpClient client = (OkHttpClient) TestHost.get(EvreNix.class, "httpClient");
        TestHost.await(() -> client.dispatcher().runningCallsCount() == 0);
    }

    private static AdDataModel model() {
        // A private static of EvreNix, read through TestHost.get; init and start fill it.
        return (AdDataModel) TestHost.get(EvreNix.class, "adDataModel");
    }

    @Test
    public void initReadsTheSavedConfigAndStartsTrackingOnce() {
        save(config("'banner':[" + entry("admob", "admob_banner", 1, 1) + "]"));
        // A second init, with another activity and no container, still leaves the session event
        // counted once.
        EvreNix.init(host.activity, host.container, true);
        EvreNix.init(new TestHost().activity, null, false);

        // 1 comes from CONSTANTS and replaces the default of 30 seen in the parsing test.
        assertEquals(1, model().getBannerTimeCD());
        assertEquals("admob_banner", model().getAdMapByType("banner").get("admob").getAdId());
        assertTrue(AdUtil.isSmallBannerEnable());
        assertEquals(1, count("AppsFlyer", "trackEvent new_session {}"));
    }

    @Test
    public void startPostsThePackageThenSavesParsesAndPreloadsTheReplyOnce() throws Exception {
        String reply = config("'interstitial':[" + entry("admob", "admob_inter", 1, 1) + "],'banner':["
                + entry("facebook", "fb_banner", 1, 1) + "],'native':[" + entry("facebook", "fb_native", 1, 1) + "]");
        start(200, reply);
        // A second start sends no second request; getRequestCount stays at 1 below.
        EvreNix.start();
        TestHost.await(() -> "true".equals(ADManager.isNativeReady("facebook", "native")));

        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.example.ad", request.getString("packageName"));
        assertEquals("android", request.getString("platform"));
        // The file reads back with a trailing line break, hence trim before comparing.
        assertEquals(reply, Utils.readDataFromFile(host.activity, "ad_data").trim());
        assertEquals("true", ADManager.isInterstitialReady("admob"));
        assertEquals("true", ADManager.isBannerReady("facebook"));
        // limit takes delayToNextCache (7) and offset takes tryCacheTimes (2) from CONSTANTS.
        assertEquals(7, ad("admob", "interstitial", "limit"));
        assertEquals(2, ad("admob", "interstitial", "offset"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void startPreloadsRewardVideos() throws Exception {
        start(200, config("'rewardvideo':[" + entry("applovin", "al_reward", 1, 1) + "," + entry("unity", "1234567", 1, 1) + "]"));
        TestHost.await(() -> "true".equals(ADManager.isRewardVideoReady("applovin"))
                && "true".equals(ADManager.isRewardVideoReady("unity")));
        // Preloading reward videos makes no Lua callback.
        assertTrue(TestHost.logs("Cocos2dxLua").isEmpty());
    }

    @Test
    public void startPreloadsNativeMenus() throws Exception {
        start(200, config("'native_menu':[" + entry("facebook", "fb_menu", 1, 1) + "," + entry("applovin", "al_menu", 1, 1) + "]"));
        TestHost.await(() -> "true".equals(ADManager.isNativeReady("facebook", "native_menu"))
                && "true".equals(ADManager.isNativeReady("applovin", "native_menu")));
        // Preloading native menus leaves nothing queued for display.
        assertTrue(((List<?>) TestHost.get(ADManager.class, "nativeMenuEntries")).isEmpty());
    }

    @Test
    public void theChinaServerIsTheSecondAddress() throws Exception {
        MockWebServer china = TestHost.serve(200, config(""));
        Utils.dataSourceUrls[1] = china.url("/adInfo").toString();
        // Calling useCNServer before start moves the request to entry 1 of dataSourceUrls.
        EvreNix.useCNServer();
        start(200, config(""));
        assertEquals("/adInfo", china.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        assertEquals(0, server.getRequestCount());
        // tearDown only shuts down the server field, so this one is closed here.
        china.shutdown();
    }

    @Test
    public void eachPreloadLoadsItsTypeFromTheSavedConfigOnce() {
        save(config("'interstitial':[" + entry("admob", "admob_inter", 1, 1) + "],'banner':[" + entry("admob", "admob_banner", 1, 1)
                + "],'native':[" + entry("facebook", "fb_native", 1, 1) + "],'native_menu':[" + entry("admob", "admob_menu", 1, 1)
                + "],'rewardvideo':[" + entry("applovin", "al_reward", 1, 1) + "]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.preLoadInterstitialAD();
        EvreNix.preLoadBannerAD();
        EvreNix.preLoadAllNativeAD();
        EvreNix.preLoadRewardVideoAD();
        TestHost.idle();
        assertEquals("true", ADManager.isInterstitialReady("admob"));
        assertEquals("true", ADManager.isBannerReady("admob"));
        assertEquals("true", ADManager.isNativeReady("facebook", "native"));
        assertEquals("true", ADManager.isNativeReady("admob", "native_menu"));
        assertEquals("true", ADManager.isRewardVideoReady("applovin"));

        // After the single preloads, preLoadAllAds shows no interstitial and loads no second
        // reward video, so the reward load count stays at 1.
        EvreNix.preLoadAllAds();
        TestHost.idle();
        assertEquals(0, count("AdMob", "show interstitial"));
        assertEquals(1, count("AppLovin", "load rewarded video"));
    }

    @Test
    public void interstitialsShowTheTopEcpmPastTheCallAndTimeLimits() {
        save(config("'interstitial':[" + entry("admob", "admob_inter", 3, 1) + "," + entry("facebook", "fb_inter", 5, 1) + "]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.preLoadInterstitialAD();
        TestHost.idle();

        // With interstitialCD 2, the first call shows nothing and the second shows the ecpm 5
        // entry. The third call, well inside interstitialTimeCD's 60, shows nothing, and the ecpm
        // 3 entry is never used.
        EvreNix.showInterstitialAD();
        TestHost.idle();
        assertEquals(0, count("Facebook", "show interstitial"));
        EvreNix.showInterstitialAD();
        TestHost.idle();
        assertEquals(1, count("Facebook", "show interstitial"));
        EvreNix.showInterstitialAD();
        TestHost.idle();
        assertEquals(1, count("Facebook", "show interstitial"));
        assertEquals(0, count("AdMob", "show interstitial"));
    }

    private static AdInfoData draw(String type) throws Exception {
        // getRandomAdInfo is private and static, so it is invoked with a null receiver after
        // setAccessible.
        Method method = EvreNix.class.getDeclaredMethod("getRandomAdInfo", String.class);
        method.setAccessible(true);
        return (AdInfoData) method.invoke(null, type);
    }

    @Test
    public void theDrawPrefersReadyAdsThenTheTopEcpmThenWeight() throws Exception {
        // The interstitial list ties two entries at ecpm 5, one of them with weight 0, and gives
        // the ecpm 4 entry weight 9. The native list holds a plain entry and an ecpm 9 entry typed
        // native_menu.
        save(config("'interstitial':[" + entry("facebook", "fb_inter", 5, 0) + "," + entry("admob", "admob_inter", 5, 1)
                + "," + entry("chartboost", "cb$sig", 4, 9) + "],'native':[" + entry("facebook", "fb_native", 1, 1)
                + ",{'channel':'applovin','adID':'al_menu','ecpm':9,'weight':1,'type':'native_menu'}]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.preLoadInterstitialAD();
        TestHost.idle();
        ADManager.isInterstitialReady("chartboost");
        TestHost.idle();
        // All twenty draws land on the weight-1 ecpm 5 entry. Neither the weight-0 tie nor the
        // weight-9 entry of lower ecpm ever wins.
        for (int i = 0; i < 20; i++) {
            assertEquals("admob", draw("interstitial").getChannel());
        }
        // loadFromJson with only a weight changes that entry in place, and even at weight 0 the
        // same entry is still drawn.
        model().getAdMapByType("interstitial").get("admob").loadFromJson(new JSONObject("{\"weight\":0}"));
        assertEquals("admob", draw("interstitial").getChannel());

        ADManager.preloadNativeAd("al_menu", "native_menu", "applovin", 1);
        TestHost.idle();
        ADManager.showNativeMenuAd("al_menu", 0f, "bottom", "applovin", 1);
        TestHost.idle();
        // Before preLoadAllNativeAD, the native_menu-typed entry, loaded and shown through the
        // menu path, wins the native draw. Once the plain native entry is preloaded, the draw
        // moves to it.
        assertEquals("applovin", draw("native").getChannel());
        EvreNix.preLoadAllNativeAD();
        TestHost.idle();
        assertEquals("facebook", draw("native").getChannel());
    }

    /** The config gets a preloaded facebook banner of higher ecpm, then one timer tick runs. */
    private static void tickWithABetterFacebookBanner() throws Exception {
        // parseAdControl on the live model adds the ecpm 9 banner alongside the existing one
        // before the tick.
        model().parseAdControl(new JSONObject(config("'banner':[" + entry("facebook", "fb_banner", 9, 1) + "]")).getJSONObject("AdControl"));
        EvreNix.preLoadBannerAD();
        TestHost.idle();
        // Calling the private onUpdateTimer directly gives exactly one tick, on the test thread.
        Method tick = EvreNix.class.getDeclaredMethod("onUpdateTimer");
        tick.setAccessible(true);
        tick.invoke(null);
        TestHost.idle();
    }

    @Test
    public void theTimerShowsTheBottomBannerAndRotatesToABetterOne() throws Exception {
        start(200, config("'banner':[" + entry("admob", "admob_banner", 1, 1) + "]"));
        EvreNix.showBottomADBannar("bottom");
        TestHost.await(() -> "true".equals(ADManager.isBannerReady("admob")));
        View admob = (View) ad("admob", "banner", "adView");
        TestHost.await(() -> admob.getVisibility() == View.VISIBLE);
        int[] rules = ((RelativeLayout.LayoutParams) admob.getLayoutParams()).getRules();
        // "bottom" places the banner with ALIGN_PARENT_BOTTOM inside the RelativeLayout container.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // The next tick runs here, so that the timer's thread does not read the config as it changes
        ((Timer) TestHost.get(EvreNix.class, "updateTimer")).cancel();
        // Timer.cancel does not stop a tick that is already running, so a short wait lets one
        // finish.
        Thread.sleep(50);
        tickWithABetterFacebookBanner();
        View facebook = (View) ad("facebook", "banner", "container");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) facebook.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        // One tick moves the bottom slot to the higher-ecpm banner and hides the old one.
        assertEquals(View.GONE, admob.getVisibility());

        EvreNix.hiddenBottomADBannar();
        TestHost.idle();
        assertEquals(View.GONE, facebook.getVisibility());
    }

    @Test
    public void nativeBannerShowsAndHides() {
        save(config("'native':[" + entry("facebook", "fb_native", 1, 1) + "]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.showNativeADBannar("bottom");
        // Asking before any native ad is preloaded queues nothing to show.
        assertTrue(((List<?>) TestHost.get(ADManager.class, "nativeEntries")).isEmpty());
        EvreNix.preLoadAllNativeAD();
        TestHost.idle();
        EvreNix.showNativeADBannar("bottom");
        TestHost.idle();
        View container = (View) ad("facebook", "nativeBanner", "adContainer");
        assertEquals(View.VISIBLE, container.getVisibility());
        EvreNix.hiddenNativeADBannar();
        TestHost.idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void hiddenAllAdsHidesEveryAdAndEmptiesTheStacks() {
        EvreNix.init(host.activity, host.container, false);
        ADManager.showBottomADBannar("admob_banner", "bottom", "admob");
        ADManager.showNativeADBannar("fb_native", "bottom", "facebook", 30);
        ADManager.showNativeMenuAd("al_menu", 0f, "bottom", "applovin", 3);
        TestHost.idle();
        EvreNix.hiddenAllAds();
        ADManager.hiddenBottomADBannar();
        TestHost.idle();

        assertEquals(View.GONE, ((View) ad("admob", "banner", "adView")).getVisibility());
        assertEquals(View.GONE, ((View) ad("facebook", "nativeBanner", "adContainer")).getVisibility());
        assertEquals(View.GONE, ((View) ad("applovin", "nativeMenu", "container")).getVisibility());
        assertTrue(((List<?>) TestHost.get(ADManager.class, "bottomEntries")).isEmpty());
    }

    @Test
    public void afterHiddenAllAdsTheTimerShowsNoBannerUntilLuaAsks() throws Exception {
        save(config("'banner':[" + entry("admob", "admob_banner", 1, 1) + "]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.preLoadBannerAD();
        TestHost.idle();
        EvreNix.showBottomADBannar("bottom");
        TestHost.idle();
        EvreNix.hiddenAllAds();
        // After hiddenAllAds, the tick shows neither the old banner nor the better one.
        tickWithABetterFacebookBanner();
        View admob = (View) ad("admob", "banner", "adView");
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.GONE, ((View) ad("facebook", "banner", "container")).getVisibility());

        // A new request from Lua brings the earlier banner back.
        EvreNix.showBottomADBannar("bottom");
        TestHost.idle();
        assertEquals(View.VISIBLE, admob.getVisibility());
    }

    @Test
    public void lifecycleCallsReachEveryChannelAndItsViews() {
        EvreNix.init(host.activity, host.container, false);
        ADManager.showInterstitialAD("cb_app$cb_signature", "chartboost");
        ADManager.showBottomADBannar("admob_banner", "bottom", "admob");
        TestHost.idle();
        EvreNix.onStart();
        EvreNix.onResume();
        EvreNix.onPause();
        EvreNix.onStop();
        EvreNix.onDestroy();

        List<String> chartboost = TestHost.logs("Chartboost");
        // That channel's last five log lines are the five lifecycle calls, in call order. The
        // banner channel logs resume, pause and destroy for its banner.
        assertEquals(chartboost.subList(chartboost.size() - 5, chartboost.size()),
                java.util.Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"));
        assertTrue(TestHost.logs("AdMob").containsAll(java.util.Arrays.asList(
                "resume banner admob_banner", "pause banner admob_banner", "destroy banner admob_banner")));
    }

    @Test
    public void configParsingKeepsSettingsOnAMissingKeyAndUpdatesRepeatedChannels() throws Exception {
        AdDataModel model = new AdDataModel(host.activity);
        // bannerTimeCD is missing here, and none of the given 1s is taken: every setting keeps its
        // default (10, 0, 5, 30).
        model.parseConfigConstant(new JSONObject("{'delayToNextCache':1,'tryCacheTimes':1,'delayToChangeText':1,"
                + "'interstitialCD':1,'interstitialTimeCD':1}"));
        assertEquals(10, model.getDelayToNextCache());
        assertEquals(0, model.getTryCacheTimes());
        assertEquals(5, model.getDelayToChangeText());
        assertEquals(30, model.getBannerTimeCD());

        model.parseAdControl(new JSONObject(config("'banner':[" + entry("admob", "first", 1, 1) + "," + entry("admob", "second", 4, 2) + "]"))
                .getJSONObject("AdControl"));
        Map<String, AdInfoData> banners = model.getAdMapByType("banner");
        // A channel repeated in one list keeps a single entry, updated by the later one (ad id
        // "second", ecpm 4).
        assertEquals(1, banners.size());
        assertEquals("second", banners.get("admob").getAdId());
        assertEquals(4, banners.get("admob").getEcpm());
        // A type absent from AdControl gives null, not an empty map.
        assertNull(model.getAdMapByType("video"));
    }
}
