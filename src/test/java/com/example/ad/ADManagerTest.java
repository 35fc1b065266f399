/*
 * Drives ADManager's static entry points under Robolectric and checks the results through
 * ADManager's own answers, SDK log lines counted by TestHost, and private fields read by
 * reflection. Each test gets a fresh activity and container passed to ADManager.init.
 * TestHost.reset then clears the shared static state, so no channel control, stack entry or timer
 * leaks into the next test. Work posted to the main looper is run with TestHost.idle or idleFor.
 * Work on real timer or network threads is waited for with TestHost.await or Thread.sleep.
 */
package com.example.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.example.ad.TestHost.ad;
import static com.example.ad.TestHost.count;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.demoapp.nativeads.carouselui.cards.InlineCarouselCardMediaView;
import com.example.ad.channel.AdmobAdControl;
import com.example.ad.channel.ApplovinAdControl;
import com.example.ad.channel.ChartBoostAdControl;
import com.example.ad.channel.DIYAdmobAdControl;
import com.example.ad.channel.DIYFacebookAdControl;
import com.example.ad.channel.FbAdControl;
import com.example.ad.channel.FullFacebookAdControl;
import com.example.ad.channel.UnityAdControl;
import com.example.ad.widget.MyScrollText;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.NativeExpressAdView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {
    private TestHost host;

    @Before
    public void setUp() {
        host = new TestHost();
        ADManager.init(host.activity, host.container, null);
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    /**
     * Takes Object because TestHost.ad returns field values untyped; the value must be a View or
     * the cast throws.
     */
    static int visibility(Object view) {
        return ((View) view).getVisibility();
    }

    /**
     * Looks the TextView up by id under root; getText gives a CharSequence, so toString makes it
     * comparable with assertEquals.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void channelsAreChosenByPrefixAndUnknownOnesAnswerFalse() {
        // Each row pairs a channel name with the control class the test expects. Mixed case and
        // the suffix in AdMob_main show that matching ignores case and goes by prefix. The DIY and
        // Full names show that those prefixes win over the plain facebook and admob ones.
        Object[][] channels = {{"AdMob_main", AdmobAdControl.class}, {"facebook", FbAdControl.class},
                {"ChartBoost", ChartBoostAdControl.class}, {"unity", UnityAdControl.class},
                {"Applovin", ApplovinAdControl.class}, {"DIYFacebook", DIYFacebookAdControl.class},
                {"diyadmob", DIYAdmobAdControl.class}, {"FullFacebook", FullFacebookAdControl.class}};
        for (Object[] channel : channels) {
            assertEquals(channel[1], ADManager.getAdChannelControl((String) channel[0]).getClass());
        }
        // Asking twice for the same name must return one cached instance, not a new control each
        // time.
        assertSame(ADManager.getAdChannelControl("facebook"), ADManager.getAdChannelControl("facebook"));
        // An unknown channel has no control, and each readiness query for it answers the string
        // false rather than throwing.
        assertNull(ADManager.getAdChannelControl("mopub"));
        assertEquals("false", ADManager.isBannerReady("mopub"));
        assertEquals("false", ADManager.isInterstitialReady("mopub"));
        assertEquals("false", ADManager.isNativeReady("mopub", "native"));
        assertEquals("false", ADManager.isRewardVideoReady("mopub"));

        // An id of nil, an empty id and an unknown channel are expected to be ignored: no control
        // is stored under the key admob_nil and no native banner entry is pushed.
        ADManager.showInterstitialAD("nil", "admob_nil");
        ADManager.showBottomADBannar("", "bottom", "admob_empty");
        ADManager.showNativeADBannar("unit", "bottom", "mopub", 30);
        assertNull(((java.util.Map<?, ?>) TestHost.get(ADManager.class, "channelControls")).get("admob_nil"));
        assertTrue(((List<?>) TestHost.get(ADManager.class, "nativeEntries")).isEmpty());
    }

    @Test
    public void eachInterstitialChannelLoadsThenShowsThenReloads() {
        // Each row holds the channel name, the ad unit id and the log tag that channel's SDK
        // writes to; count looks up show lines under that tag.
        String[][] channels = {{"admob", "ca-app-pub-1", "AdMob"}, {"facebook", "fb_inter", "Facebook"},
                {"chartboost", "cb_app$cb_signature", "Chartboost"}, {"unity", "1234567", "UnityAds"},
                {"applovin", "al_inter", "AppLovin"}, {"diyfacebook", "diy_fb", "DIYFacebook"},
                {"diyadmob", "diy_admob", "DIYAdmob"}, {"fullfacebook", "full_fb", "FullFacebook"}};
        for (String[] channel : channels) {
            // The first request only loads: after idling, the channel reports ready but has logged
            // no show.
            ADManager.showInterstitialAD(channel[1], channel[0]);
            TestHost.idle();
            assertEquals(channel[0], "true", ADManager.isInterstitialReady(channel[0]));
            assertEquals(channel[0], 0, count(channel[2], "show interstitial"));

            // With an ad ready, the second request shows it, logging exactly one show.
            ADManager.showInterstitialAD(channel[1], channel[0]);
            TestHost.idle();
            assertEquals(channel[0], 1, count(channel[2], "show interstitial"));
            // The answer right after a show is ignored; once the looper idles the query answers
            // true again, so a fresh load followed the show.
            ADManager.isInterstitialReady(channel[0]);
            TestHost.idle();
            assertEquals(channel[0], "true", ADManager.isInterstitialReady(channel[0]));
        }
    }

    @Test
    public void failedLoadsRetryAfterTheDelayWhileRetriesLastThenOnReadiness() {
        // Creates the facebook control first, because setConfigConst reaches only channels that
        // already exist, as configConstantsReachTheViewsOfExistingChannels shows.
        ADManager.isInterstitialReady("facebook");
        // The arguments land in the limit, offset and duration fields in that order, as the config
        // test checks; with offset 1 a failed load is expected to be retried once 5 s have passed.
        ADManager.setConfigConst(5, 1, 5);
        ADManager.showInterstitialAD("fb_inter", "facebook");
        TestHost.idle();
        // The SDK listener is taken from the interstitial ad by reflection, so the test can report
        // a failure the way the SDK would.
        com.facebook.ads.AdListener sdkListener =
                (com.facebook.ads.AdListener) TestHost.get(ad("facebook", "interstitial", "interstitialAd"), "listener");

        // Failure at time 0: after 4 s only the first load is logged, after 5 s the retry has run,
        // giving 2 loads, and the retried ad is ready.
        sdkListener.onError(null, new AdError(1000));
        TestHost.idleFor(4);
        assertEquals(1, count("Facebook", "load interstitial"));
        TestHost.idleFor(1);
        assertEquals(2, count("Facebook", "load interstitial"));
        assertEquals("true", ADManager.isInterstitialReady("facebook"));

        // With offset 0 a failure schedules no retry: even 10 s later the count stays at 2, and
        // only the readiness query, which answers false, starts load number 3.
        ADManager.setConfigConst(5, 0, 5);
        sdkListener.onError(null, new AdError(1000));
        TestHost.idleFor(10);
        assertEquals(2, count("Facebook", "load interstitial"));
        assertEquals("false", ADManager.isInterstitialReady("facebook"));
        assertEquals(3, count("Facebook", "load interstitial"));
        TestHost.idle();
        assertEquals("true", ADManager.isInterstitialReady("facebook"));
    }

    @Test
    public void hidingABottomBannerRestoresTheOneBeneath() {
        // An admob banner asked for at the bottom is made visible and aligned to the parent's
        // bottom edge.
        ADManager.showBottomADBannar("admob_banner", "bottom", "admob");
        TestHost.idle();
        Object admob = ad("admob", "banner", "adView");
        assertEquals(View.VISIBLE, visibility(admob));
        int[] rules = ((RelativeLayout.LayoutParams) ((View) admob).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // A second banner, here placed at the top, hides the one before it; hiding the newest
        // shows the older one again, like a stack.
        ADManager.showBottomADBannar("fb_banner", "top", "facebook");
        TestHost.idle();
        assertEquals(View.GONE, visibility(admob));
        ADManager.hiddenBottomADBannar();
        TestHost.idle();
        assertEquals(View.GONE, visibility(ad("facebook", "banner", "container")));
        assertEquals(View.VISIBLE, visibility(admob));

        // Two hides with one banner left: the first hides admob, and the second, with nothing
        // beneath, must not throw or show anything.
        ADManager.hiddenBottomADBannar();
        ADManager.hiddenBottomADBannar();
        TestHost.idle();
        assertEquals(View.GONE, visibility(admob));
    }

    @Test
    public void aPreloadedFacebookBannerStaysHiddenUntilShownWhereAsked() {
        // A null position only preloads: the banner container is built but stays GONE.
        ADManager.showBottomADBannar("fb_banner", null, "facebook");
        TestHost.idle();
        View container = (View) ad("facebook", "banner", "container");
        assertEquals(View.GONE, container.getVisibility());

        // Showing the same unit with a position makes the preloaded container visible and aligns
        // it to the bottom.
        ADManager.showBottomADBannar("fb_banner", "bottom", "facebook");
        TestHost.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void aBannerWhoseLoadFailedLoadsAgainOnTheNextShow() {
        // Both banners are preloaded, then each SDK listener, taken by reflection, reports a
        // failed load, so neither channel is ready.
        ADManager.showBottomADBannar("fb_banner", null, "facebook");
        ADManager.showBottomADBannar("admob_banner", null, "admob");
        TestHost.idle();
        ((com.facebook.ads.AdListener) TestHost.get(ad("facebook", "banner", "adView"), "listener"))
                .onError(null, new AdError(1000));
        ((com.google.android.gms.ads.AdListener) TestHost.get(ad("admob", "banner", "adView"), "listener"))
                .onAdFailedToLoad(3);
        assertEquals("false", ADManager.isBannerReady("facebook"));
        assertEquals("false", ADManager.isBannerReady("admob"));

        // Showing after a failure is expected to start a new load, so each unit logs two loads and
        // both channels end up ready.
        ADManager.showBottomADBannar("fb_banner", "bottom", "facebook");
        ADManager.showBottomADBannar("admob_banner", "bottom", "admob");
        TestHost.idle();
        assertEquals(2, count("Facebook", "load banner fb_banner"));
        assertEquals(2, count("AdMob", "load banner admob_banner"));
        assertEquals("true", ADManager.isBannerReady("facebook"));
        assertEquals("true", ADManager.isBannerReady("admob"));
    }

    @Test
    public void facebookNativeBannerBindsExpandsAlternatesAndRefreshes() throws Exception {
        // Shown at the bottom; the bound title, body and call-to-action texts each carry the unit
        // id.
        ADManager.showNativeADBannar("fb_native", "bottom", "facebook", 1);
        TestHost.idle();
        View adView = (View) ad("facebook", "nativeBanner", "adView");
        assertEquals(View.VISIBLE, visibility(ad("facebook", "nativeBanner", "adContainer")));
        assertEquals("Title of fb_native", text(adView, R.id.native_ad_title));
        assertEquals("Body of fb_native", text(adView, R.id.native_ad_body));
        assertEquals("Install fb_native", text(adView, R.id.native_ad_btn));

        // The media view starts collapsed; each ACTION_DOWN on the top mask toggles it, and
        // expanding also shows the down arrow.
        View media = adView.findViewById(R.id.native_ad_media);
        View mask = adView.findViewById(R.id.top_mask);
        assertEquals(View.GONE, media.getVisibility());
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.arrow_down).getVisibility());
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, media.getVisibility());

        // The title slot alternates every 5 s of looper time: after 5 s it holds the body text,
        // and after 10 s the title again.
        TestHost.idleFor(5);
        assertEquals("Body of fb_native", text(adView, R.id.native_ad_title));
        TestHost.idleFor(5);
        assertEquals("Title of fb_native", text(adView, R.id.native_ad_title));

        // The refresh runs on a real-time timer thread, so await lets wall-clock time pass until a
        // second load is logged. Idling then binds the new ad, which replaces the nativeAd object
        // and resets the title.
        Object firstAd = ad("facebook", "nativeBanner", "nativeAd");
        TestHost.await(() -> count("Facebook", "load native") >= 2);
        TestHost.idle();
        assertNotSame(firstAd, ad("facebook", "nativeBanner", "nativeAd"));
        assertEquals("Title of fb_native", text(adView, R.id.native_ad_title));
    }

    @Test
    public void destroyStopsTheNativeBannersRefreshTimers() throws Exception {
        // Both native banners get 0 as the last argument. After onDestroy, 1.5 s of real sleep
        // gives any surviving refresh timer time to fire, yet each channel must still have logged
        // only its first load.
        ADManager.showNativeADBannar("admob_native", "bottom", "admob", 0);
        ADManager.showNativeADBannar("fb_native", "bottom", "facebook", 0);
        TestHost.idle();
        ADManager.onDestroy();
        Thread.sleep(1500);
        TestHost.idle();
        assertEquals(1, count("AdMob", "load native express"));
        assertEquals(1, count("Facebook", "load native"));
    }

    @Test
    public void nativeBannerStackRestoresTheOneBeneath() {
        // Native banners stack like bottom banners: the admob one hides the facebook one and
        // reports ready for the native kind, and hiding it brings the facebook container back.
        ADManager.showNativeADBannar("fb_native", "bottom", "facebook", 30);
        TestHost.idle();
        ADManager.showNativeADBannar("admob_native", "top", "admob", 30);
        TestHost.idle();
        Object fb = ad("facebook", "nativeBanner", "adContainer");
        NativeExpressAdView admob = (NativeExpressAdView) ad("admob", "nativeBanner", "adView");
        assertEquals(View.GONE, visibility(fb));
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertEquals("true", ADManager.isNativeReady("admob", "native"));

        ADManager.hiddenNativeADBannar();
        TestHost.idle();
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.VISIBLE, visibility(fb));
    }

    @Test
    public void nativeMenusBindTheirLayoutsAndStackOnTopOfEachOther() {
        // The arguments are unit id, margin, position, channel and a count. The admob menu wraps a
        // NativeExpressAdView in its ad_container and carries the margin as its bottomMargin.
        ADManager.showNativeMenuAd("admob_menu", 40f, "bottom", "admob", 3);
        TestHost.idle();
        View admob = (View) ad("admob", "nativeMenu", "menuView");
        assertTrue(((RelativeLayout) admob.findViewById(R.id.ad_container)).getChildAt(0) instanceof NativeExpressAdView);
        assertEquals(40, ((RelativeLayout.LayoutParams) admob.getLayoutParams()).bottomMargin);
        assertEquals("true", ADManager.isNativeReady("admob", "native_menu"));

        // The facebook menu hides the admob one. Its scrolling title joins the title and body with
        // three spaces, while the body and call-to-action get views of their own.
        ADManager.showNativeMenuAd("fb_menu", 40f, "bottom", "facebook", 3);
        TestHost.idle();
        assertEquals(View.GONE, admob.getVisibility());
        View fb = (View) ad("facebook", "nativeMenu", "menuView");
        MyScrollText title = fb.findViewById(R.id.ad_title);
        assertEquals("Title of fb_menu   Body of fb_menu", title.getText().toString());
        assertEquals("Body of fb_menu", text(fb, R.id.ad_body));
        assertEquals("Install fb_menu", text(fb, R.id.ad_call_title));

        // The AppLovin menu hides the facebook one and shows its ad through a carousel media view
        // placed as the first child of native_ad_media.
        ADManager.showNativeMenuAd("al_menu", 40f, "bottom", "applovin", 3);
        TestHost.idle();
        assertEquals(View.GONE, visibility(ad("facebook", "nativeMenu", "container")));
        View applovin = (View) ad("applovin", "nativeMenu", "adView");
        assertEquals("AppLovin native ad 1   Description of AppLovin native ad 1", text(applovin, R.id.ad_title));
        RelativeLayout media = applovin.findViewById(R.id.native_ad_media);
        assertTrue(media.getChildAt(0) instanceof InlineCarouselCardMediaView);

        // Hiding the top menu shows the facebook menu beneath it again.
        ADManager.hiddenNativeMenuAd();
        TestHost.idle();
        assertEquals(View.GONE, visibility(ad("applovin", "nativeMenu", "container")));
        assertEquals(View.VISIBLE, visibility(ad("facebook", "nativeMenu", "container")));
    }

    @Test
    public void aMenuShownToItsLimitIsOverTimerUntilHidingBindsAFreshAd() {
        // For facebook and applovin, a preload with a count of 1 followed by one show makes the
        // channel report overTimer. Hiding must then bind a fresh ad, so the channel answers true
        // again with a different ad object or title.
        for (String channel : new String[] {"facebook", "applovin"}) {
            ADManager.preloadNativeAd("menu_" + channel, "native_menu", channel, 1);
            TestHost.idle();
            assertEquals(channel, "true", ADManager.isNativeReady(channel, "native_menu"));
            ADManager.showNativeMenuAd("menu_" + channel, 0f, "bottom", channel, 1);
            TestHost.idle();
            assertEquals(channel, "overTimer", ADManager.isNativeReady(channel, "native_menu"));
            // Facebook keeps its ad in menuAd; for applovin the title text stands for the bound
            // ad.
            Object shown = channel.equals("facebook") ? ad(channel, "nativeMenu", "menuAd") : title(channel);

            ADManager.hiddenNativeMenuAd();
            TestHost.idle();
            assertEquals(channel, "true", ADManager.isNativeReady(channel, "native_menu"));
            assertNotSame(shown, channel.equals("facebook") ? ad(channel, "nativeMenu", "menuAd") : title(channel));
        }
        // Admob follows the same overTimer-then-true path. The final check shows that the earlier
        // applovin rebind left one child in its media container, so the carousel view was replaced
        // rather than added again.
        ADManager.preloadNativeAd("menu_admob", "native_menu", "admob", 1);
        TestHost.idle();
        ADManager.showNativeMenuAd("menu_admob", 0f, "bottom", "admob", 1);
        TestHost.idle();
        assertEquals("overTimer", ADManager.isNativeReady("admob", "native_menu"));
        ADManager.hiddenNativeMenuAd();
        TestHost.idle();
        assertEquals("true", ADManager.isNativeReady("admob", "native_menu"));
        RelativeLayout media = ((View) ad("applovin", "nativeMenu", "adView")).findViewById(R.id.native_ad_media);
        assertEquals(1, media.getChildCount());
    }

    @Test
    public void aFacebookMenuKeepsTheAdItShowsAndReleasesASwappedOutOne() {
        // The first show logs one show and destroys nothing.
        ADManager.showNativeMenuAd("fb_menu", 0f, "bottom", "facebook", 1);
        TestHost.idle();
        assertEquals(1, count("Facebook", "show native fb_menu"));
        assertEquals(0, count("Facebook", "destroy native"));

        // Hide, show again and hide give two shows in total and one destroy, of the ad that was
        // swapped out, so only that ad is released.
        ADManager.hiddenNativeMenuAd();
        ADManager.showNativeMenuAd("fb_menu", 0f, "bottom", "facebook", 1);
        ADManager.hiddenNativeMenuAd();
        TestHost.idle();
        assertEquals(2, count("Facebook", "show native fb_menu"));
        assertEquals(1, count("Facebook", "destroy native fb_menu"));
    }

    /**
     * Reads the ad_title text of a channel's menu ad view; the menu test uses it to tell one bound
     * applovin ad from the next.
     */
    private static String title(String channel) {
        return text((View) ad(channel, "nativeMenu", "adView"), R.id.ad_title);
    }

    @Test
    public void preloadingANativeAdMakesItReadyWithoutShowingIt() {
        // A preload marks the ad ready but neither shows the container nor pushes an entry onto
        // the native banner stack.
        ADManager.preloadNativeAd("fb_native", "native", "facebook", 30);
        TestHost.idle();
        assertEquals("true", ADManager.isNativeReady("facebook", "native"));
        assertEquals(View.GONE, visibility(ad("facebook", "nativeBanner", "adContainer")));
        assertTrue(((List<?>) TestHost.get(ADManager.class, "nativeEntries")).isEmpty());
    }

    @Test
    public void rewardVideosAnswerEachCallbackOnce() {
        // The last argument is a Lua function handle that the answer is sent to. The first two
        // requests load and answer false; once the ads are ready, requests 3 and 4 answer true.
        ADManager.showRewardVideoAd("al_reward", "applovin", 1);
        ADManager.showRewardVideoAd("1234567", "unity", 2);
        TestHost.idle();
        assertEquals("true", ADManager.isRewardVideoReady("applovin"));
        assertEquals("true", ADManager.isRewardVideoReady("unity"));
        ADManager.showRewardVideoAd("al_reward", "applovin", 3);
        ADManager.showRewardVideoAd("1234567", "unity", 4);
        // Admob, the unknown mopub channel and the nil id each answer false, and handle -1 gets no
        // callback at all.
        ADManager.showRewardVideoAd("ca-app-pub-1", "admob", 5);
        ADManager.showRewardVideoAd("unit", "mopub", 6);
        ADManager.showRewardVideoAd("nil", "applovin", 7);
        ADManager.showRewardVideoAd("ca-app-pub-1", "admob", -1);
        TestHost.idle();

        // Each handle must get exactly one callLuaFunctionWithString with its answer and one
        // releaseLuaFunction. 7 handles times 2 lines gives the 14 log lines, which leaves none
        // for handle -1.
        List<String> expected = Arrays.asList("1 false", "2 false", "3 true", "4 true", "5 false", "6 false", "7 false");
        for (String answer : expected) {
            String handle = answer.split(" ")[0];
            assertEquals(answer, 1, Collections.frequency(TestHost.logs("Cocos2dxLua"), "callLuaFunctionWithString " + answer));
            assertEquals(answer, 1, Collections.frequency(TestHost.logs("Cocos2dxLua"), "releaseLuaFunction " + handle));
        }
        assertEquals(14, TestHost.logs("Cocos2dxLua").size());
        // Only requests 3 and 4 reached an SDK's show call.
        assertEquals(1, count("AppLovin", "show rewarded video"));
        assertEquals(1, count("UnityAds", "show rewarded video rewardedVideo"));
    }

    @Test
    public void configConstantsReachTheViewsOfExistingChannels() {
        // Creates admob's interstitial and banner views before the constants are set.
        ADManager.isInterstitialReady("admob");
        ADManager.isBannerReady("admob");
        ADManager.setConfigConst(7, 2, 4);
        for (String field : new String[] {"interstitial", "banner"}) {
            AdViewBase view = (AdViewBase) ad("admob", field);
            assertEquals(7, view.limit);
            assertEquals(2, view.offset);
            assertEquals(4, view.duration);
        }
        // A channel created after setConfigConst keeps a limit of 10 rather than the 7 set above.
        ADManager.isInterstitialReady("facebook");
        assertEquals(10, ((AdViewBase) ad("facebook", "interstitial")).limit);
    }

    @Test
    public void aClickSendsTheAdEventTaggedWithThePositionHash() throws Exception {
        ADManager.showBottomADBannar("admob_banner", "bottom", "admob");
        TestHost.idle();
        ((View) ad("admob", "banner", "adView")).performClick();

        // The expected tag is the first 5 hex digits of the MD5 of Admob in UTF-8. %032x restores
        // the leading zeros that BigInteger would drop, so the prefix is stable.
        byte[] digest = MessageDigest.getInstance("MD5").digest("Admob".getBytes("utf-8"));
        String tag = String.format("%032x", new BigInteger(1, digest)).substring(0, 5);
        // The click must log an AppsFlyer trackEvent named a2_ plus the tag, with the tag as its
        // channel parameter.
        assertTrue(TestHost.logs("AppsFlyer").contains("trackEvent a2_" + tag + " {channel=" + tag + "}"));
    }
}
