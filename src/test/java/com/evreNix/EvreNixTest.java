package com.evreNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvreNixTest {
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
        return ("{'AdControl':{" + adControl + "}," + CONSTANTS + "}").replace('\'', '"');
    }

    static String entry(String channel, String adId, int ecpm, int weight) {
        return "{'channel':'" + channel + "','adID':'" + adId + "','ecpm':" + ecpm + ",'weight':" + weight + ",'interval':30}";
    }

    private void save(String config) {
        Utils.writeDataToFile(host.activity, "ad_data", config);
    }

    private void start(int code, String reply) throws Exception {
        server = TestHost.serve(code, reply);
        Utils.dataSourceUrls[0] = server.url("/adInfo").toString();
        EvreNix.init(host.activity, host.container, false);
        EvreNix.start();
    }

    private static long count(String tag, String message) {
        return TestHost.logs(tag).stream().filter(m -> m.startsWith(message)).count();
    }

    private static AdDataModel model() {
        return (AdDataModel) TestHost.get(EvreNix.class, "adDataModel");
    }

    @Test
    public void startPreloadsRewardVideos() throws Exception {
        start(200, config("'rewardvideo':[" + entry("applovin", "al_reward", 1, 1) + "," + entry("unity", "1234567", 1, 1) + "]"));
        TestHost.await(() -> "true".equals(ADManager.isRewardVideoReady("applovin"))
                && "true".equals(ADManager.isRewardVideoReady("unity")));
        assertTrue(TestHost.logs("Cocos2dxLua").isEmpty());
    }

    @Test
    public void startPreloadsNativeMenus() throws Exception {
        start(200, config("'native_menu':[" + entry("facebook", "fb_menu", 1, 1) + "," + entry("applovin", "al_menu", 1, 1) + "]"));
        TestHost.await(() -> "true".equals(ADManager.isNativeReady("facebook", "native_menu"))
                && "true".equals(ADManager.isNativeReady("applovin", "native_menu")));
        assertTrue(((List<?>) TestHost.get(ADManager.class, "nativeMenuEntries")).isEmpty());
    }

    private static AdInfoData draw(String type) throws Exception {
        Method method = EvreNix.class.getDeclaredMethod("getRadomAdInfo_", String.class);
        method.setAccessible(true);
        return (AdInfoData) method.invoke(null, type);
    }

    @Test
    public void theDrawPrefersReadyAdsThenTheTopEcpmThenWeight() throws Exception {
        save(config("'interstitial':[" + entry("facebook", "fb_inter", 5, 0) + "," + entry("admob", "admob_inter", 5, 1)
                + "," + entry("chartboost", "cb$sig", 4, 9) + "],'native':[" + entry("facebook", "fb_native", 1, 1)
                + ",{'channel':'applovin','adID':'al_menu','ecpm':9,'weight':1,'type':'native_menu'}]"));
        EvreNix.init(host.activity, host.container, false);
        EvreNix.preLoadInterstitialAD();
        TestHost.idle();
        ADManager.isInterstitialReady("chartboost");
        TestHost.idle();
        for (int i = 0; i < 20; i++) {
            assertEquals("admob", draw("interstitial").getChannel());
        }
        model().getAdMapByType("interstitial").get("admob").loadFromJson(new JSONObject("{\"weight\":0}"));
        assertEquals("admob", draw("interstitial").getChannel());

        ADManager.preloadNativeAd("al_menu", "native_menu", "applovin", 1);
        TestHost.idle();
        ADManager.showNativeMenuAd("al_menu", 0f, "bottom", "applovin", 1);
        TestHost.idle();
        assertEquals("applovin", draw("native").getChannel());
        EvreNix.preLoadAllNativeAD();
        TestHost.idle();
        assertEquals("facebook", draw("native").getChannel());
    }
}
