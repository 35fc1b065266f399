/*
 * Routes ad requests from the Cocos2d-x Lua side to per-network AdChannelControl objects, and
 * starts AppsFlyer tracking. init must run first because getAdChannelControl builds each control
 * from the stored activity, layout and handler. getAdChannelControl picks a control class from the
 * config string's prefix and caches one instance per distinct string. Banner, native banner and
 * native menu calls each keep a stack of PosEntry records, so that hiding the top ad re-shows the
 * one beneath it. Reward video results go back to Lua through callLuaFunction, which runs the
 * callback on the GL thread.
 */
package com.example.ad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.example.ad.channel.AdmobAdControl;
import com.example.ad.channel.ApplovinAdControl;
import com.example.ad.channel.ChartBoostAdControl;
import com.example.ad.channel.DIYAdmobAdControl;
import com.example.ad.channel.DIYFacebookAdControl;
import com.example.ad.channel.FbAdControl;
import com.example.ad.channel.FullFacebookAdControl;
import com.example.ad.channel.UnityAdControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ADManager {
    /**
     * Set by init and passed to every channel control created afterwards; a control created before
     * init receives null for all three.
     */
    private static Activity activity;
    private static RelativeLayout layout;
    private static Handler handler;
    /**
     * init overwrites this with the AppsFlyerLib_key manifest meta-data entry; the initial literal
     * is what remains if that entry is absent or the lookup throws.
     */
    public static String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Keyed by the exact config string, not its lowercase form, so "admob" and "AdMob" produce two
     * separate AdmobAdControl instances even though both match the same prefix.
     */
    private static Map<String, AdChannelControl> channelControls = new HashMap<>();
    /**
     * Each list is a stack whose last element is the ad currently shown for that slot; earlier
     * entries are hidden but kept so they can be restored.
     */
    private static ArrayList<PosEntry> bottomEntries = new ArrayList<>();
    private static ArrayList<PosEntry> nativeEntries = new ArrayList<>();
    private static ArrayList<PosEntry> nativeMenuEntries = new ArrayList<>();

    public static void init(Activity activity, RelativeLayout layout, Handler handler) {
        ADManager.activity = activity;
        ADManager.layout = layout;
        ADManager.handler = handler;
        try {
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is swallowed below and leaves the key unchanged.
            appsFlyerKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AppsFlyerLib_key");
            if (appsFlyerKey == null) {
                appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
            }
        } catch (Exception e) {
        }
        AppsFlyerLib.getInstance().setGCMProjectNumber(activity, "YOUR_GCM_PROJECT_NUMBER");
        // Tracking starts with whichever key survived the lookup above.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsFlyerKey);

        HashMap<String, Object> eventValue = new HashMap<>();
        // Logged on each init call, with an empty value map.
        AppsFlyerLib.getInstance().trackEvent(activity, "new_session", eventValue);
    }

    /**
     * Reaches only controls already in the cache; a control created later keeps whatever
     * configuration its views start with.
     */
    public static void setConfigConst(int limit, int offset, int duration) {
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.setConfigConst(limit, offset, duration);
            }
        }
    }

    /**
     * Returns the cached control for this string, or creates, initialises and caches one. The
     * string must not be null, because toLowerCase would throw.
     */
    public static AdChannelControl getAdChannelControl(String jsonConfig) {
        AdChannelControl obj = channelControls.get(jsonConfig);
        if (obj == null) {
            // create new
            if (jsonConfig.toLowerCase().startsWith("admob")) {
                obj = new AdmobAdControl();
                // init runs before put, so a control is already wired to the activity, layout and
                // handler when the next caller fetches it from the cache.
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("facebook")) {
                obj = new FbAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("chartboost")) {
                obj = new ChartBoostAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("unity")) {
                obj = new UnityAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("applovin")) {
                obj = new ApplovinAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("diyfacebook")) {
                obj = new DIYFacebookAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            } else if (jsonConfig.toLowerCase().startsWith("diyadmob")) {
                obj = new DIYAdmobAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            }  else if (jsonConfig.toLowerCase().startsWith("fullfacebook")) {
                obj = new FullFacebookAdControl();
                obj.init(activity, layout, handler);
                channelControls.put(jsonConfig, obj);
            }
        }
        return obj;
    }

    /**
     * Like the other is*Ready methods, this creates the control on first use and returns the
     * channel's answer as a string, or "false" when no channel matches.
     */
    public static String isBannerReady(String jsonConfig) {
        AdChannelControl obj = getAdChannelControl(jsonConfig);
        if (obj != null) {
            return obj.isBannerReady();
        } else {
            return "false";
        }
    }

    public static String isInterstitialReady(String jsonConfig) {
        AdChannelControl obj = getAdChannelControl(jsonConfig);
        if (obj != null) {
            return obj.isInterstitialReady();
        } else {
            return "false";
        }
    }

    public static String isNativeReady(String jsonConfig, String adType) {
        AdChannelControl obj = getAdChannelControl(jsonConfig);
        if (obj != null) {
            return obj.isNativeReady(adType);
        } else {
            return "false";
        }
    }

    public static String isRewardVideoReady(String jsonConfig) {
        AdChannelControl obj = getAdChannelControl(jsonConfig);
        if (obj != null) {
            return obj.isRewardVideoReady();
        } else {
            return "false";
        }
    }

    public static void openMoreGame() {
    }

    public static void onStart() {
        // Lifecycle events reach only controls created so far; each control passes them on to its
        // registered views.
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.onStart();
            }
        }
    }

    public static void onStop() {
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.onStop();
            }
        }
    }

    public static void onResume() {
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.onResume();
            }
        }
        // toggle visibility to force a redraw
        if (layout != null) {
            // Toggling GONE then VISIBLE within the same call leaves the layout visible.
            layout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public static void onPause() {
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.onPause();
            }
        }
    }

    public static void onDestroy() {
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.onDestroy();
            }
        }
    }

    public static void hiddenAllAds() {
        // The stacks are cleared first, so a following hidden* call finds nothing to pop and
        // re-shows nothing.
        bottomEntries.clear();
        nativeEntries.clear();
        nativeMenuEntries.clear();
        // Hides all three slots on every cached control, including those never asked to show an
        // ad.
        for (AdChannelControl ctl : channelControls.values()) {
            if (ctl != null) {
                ctl.hideBottomBanner();
                ctl.hideNativeBanner();
                ctl.hideNativeMenu();
            }
        }
    }

    public static void showInterstitialAD(String adUnitId, String jsonConfig) {
        // An empty id or the literal "nil" is ignored before any control is looked up, so no
        // control is created for it.
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                obj.showInterstitialAD(adUnitId);
            }
        }
    }

    public static void showBottomADBannar(String adUnitId, String align, String jsonConfig) {
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                // Hides the previous top banner before showing the new one, so only one bottom
                // banner is visible. For example, showing A and then B leaves the stack as [A, B]
                // with only B on screen.
                if (bottomEntries.size() > 0) {
                    bottomEntries.get(bottomEntries.size() - 1).control.hideBottomBanner();
                }
                obj.showBottomBanner(adUnitId, align);
                // The entry records the id and align so hiddenBottomADBannar can later re-show
                // this banner exactly as requested.
                PosEntry entry = new PosEntry(adUnitId, obj);
                entry.setAlign(align);
                bottomEntries.add(entry);
            }
        }
    }

    /**
     * Pops the top banner and hides it, then re-shows the new top from its stored arguments. With
     * [A, B], one call leaves [A] with A shown again; with an empty stack it does nothing.
     */
    public static void hiddenBottomADBannar() {
        try {
            int size = bottomEntries.size();
            if (size > 0) {
                PosEntry entry = bottomEntries.get(size - 1);
                if (entry != null) {
                    bottomEntries.remove(size - 1);
                    entry.control.hideBottomBanner();

                    // Only the new top is re-shown; deeper entries stay hidden.
                    if (bottomEntries.size() > 0) {
                        entry = bottomEntries.get(bottomEntries.size() - 1);
                        if (entry != null) {
                            entry.control.showBottomBanner(entry.adUnitId, entry.align);
                        }
                    }
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Preloading does not touch the native stack or hide anything on screen.
     */
    public static void preloadNativeAd(String adUnitId, String adType, String jsonConfig, int count) {
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                obj.preloadNativeAd(adUnitId, adType, count);
            }
        }
    }

    /**
     * Same stacking scheme as the bottom banner, with count also stored so a later restore passes
     * the same value.
     */
    public static void showNativeADBannar(String adUnitId, String align, String jsonConfig, int count) {
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                if (nativeEntries.size() > 0) {
                    nativeEntries.get(nativeEntries.size() - 1).control.hideNativeBanner();
                }
                obj.showNativeBanner(adUnitId, align, count);
                PosEntry entry = new PosEntry(adUnitId, obj);
                entry.setAlign(align);
                entry.setCount(count);
                nativeEntries.add(entry);
            }
        }
    }

    /**
     * Mirrors hiddenBottomADBannar for native banners, re-showing the new top with its stored
     * align and count.
     */
    public static void hiddenNativeADBannar() {
        try {
            int size = nativeEntries.size();
            if (size > 0) {
                PosEntry entry = nativeEntries.get(size - 1);
                if (entry != null) {
                    nativeEntries.remove(size - 1);
                    entry.control.hideNativeBanner();

                    if (nativeEntries.size() > 0) {
                        entry = nativeEntries.get(nativeEntries.size() - 1);
                        if (entry != null) {
                            entry.control.showNativeBanner(entry.adUnitId, entry.align, entry.count);
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * The position string is kept in the entry's align field, next to margin and count, so
     * hiddenNativeMenuAd can repeat this exact call.
     */
    public static void showNativeMenuAd(String adUnitId, float margin, String position, String jsonConfig, int count) {
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                if (nativeMenuEntries.size() > 0) {
                    nativeMenuEntries.get(nativeMenuEntries.size() - 1).control.hideNativeMenu();
                }
                obj.showNativeMenu(adUnitId, margin, position, count);
                PosEntry entry = new PosEntry(adUnitId, obj);
                entry.setMargin(margin);
                entry.setAlign(position);
                entry.setCount(count);
                nativeMenuEntries.add(entry);
            }
        }
    }

    public static void hiddenNativeMenuAd() {
        try {
            int size = nativeMenuEntries.size();
            if (size > 0) {
                PosEntry entry = nativeMenuEntries.get(size - 1);
                if (entry != null) {
                    nativeMenuEntries.remove(size - 1);
                    entry.control.hideNativeMenu();

                    if (nativeMenuEntries.size() > 0) {
                        entry = nativeMenuEntries.get(nativeMenuEntries.size() - 1);
                        if (entry != null) {
                            // Restores the previous menu using the same margin, position and count
                            // that were first passed to showNativeMenuAd.
                            entry.control.showNativeMenu(entry.adUnitId, entry.margin, entry.align, entry.count);
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * The callback is always handed on: to the channel when one matches, otherwise answered here
     * with "false" through callLuaFunction, so Lua is not left waiting.
     */
    public static void showRewardVideoAd(String adUnitId, String jsonConfig, int lua_callback) {
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals("nil")) {
            AdChannelControl obj = getAdChannelControl(jsonConfig);
            if (obj != null) {
                obj.showRewardVideo(adUnitId, lua_callback);
            } else {
                callLuaFunction(lua_callback, null);
            }
        } else {
            callLuaFunction(lua_callback, null);
        }
    }

    /**
     * A negative handle means no callback and is ignored. Otherwise the work is queued on the GL
     * thread, where the Cocos2d-x Lua bridge is called.
     */
    public static void callLuaFunction(final int lua_callback, final String value) {
        if (lua_callback >= 0) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (value != null) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_callback, value);
                    } else {
                        // A null value reaches Lua as the string "false".
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_callback, "false");
                    }
                    // The Lua function is released after this single call, so the handle must not
                    // be passed here a second time.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(lua_callback);
                }
            });
        }
    }
}
