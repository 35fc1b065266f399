/*
 * Shared helpers for the Robolectric tests: a fresh activity with a RelativeLayout as its content,
 * reflective access to private and static fields, main-looper control, log queries and a
 * one-response web server. Tests read ad state through ad(), which walks field names starting from
 * a channel control, and read SDK log lines through count() and logs(). reset must run after each
 * test that touches ADManager, the EvreNix code or the cross-promotion code, because their static
 * fields outlive the test.
 */
package com.example.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.evreNix.EvreNix;
import com.example.ad.channel.AdmobAdControl;
import com.example.ad.channel.FbAdControl;
import com.elravik.framework.GoogleWrapper;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.event.EventManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers: the game's activity with its banner container, the main looper, the servers, and
 * a reset of the static state that Robolectric's shared class loader keeps between tests.
 */
public final class TestHost {
    public final Activity activity;
    public final RelativeLayout container;

    /**
     * setup() takes the activity through create, start and resume; the container then becomes its
     * content view, so ads added to it sit in the activity's view tree.
     */
    public TestHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    public static void reset() {
        // Timers are cancelled before the maps are emptied: once channelControls is cleared, the
        // native banner refresh timers could no longer be reached and would keep firing into later
        // tests.
        Timer timer = (Timer) get(EvreNix.class, "updateTimer");
        if (timer != null) timer.cancel();
        for (Object control : ((Map<?, ?>) get(ADManager.class, "channelControls")).values()) {
            // Only the facebook and admob controls are read for nativeBanner; for the others
            // field() would throw, so they are skipped.
            Object banner = control instanceof FbAdControl || control instanceof AdmobAdControl ? get(control, "nativeBanner") : null;
            timer = banner == null ? null : (Timer) get(banner, "refreshTimer");
            if (timer != null) timer.cancel();
        }
        // Each named static is emptied in place or reset to its type's default by clear.
        for (String name : new String[] {"adDataModel", "activity", "httpClient", "currentBannerInfo",
                "bannerPosition", "updateTimer", "initialized", "started", "requestPending", "bannerShown",
                "bannerTimerCount"}) {
            clear(EvreNix.class, name);
        }
        for (String name : new String[] {"channelControls", "bottomEntries", "nativeEntries",
                "nativeMenuEntries", "activity", "layout"}) {
            clear(ADManager.class, name);
        }
        AdUtil.setSmallBannerEnable(false);
        com.evreNix.utils.Utils.urlIndex = 0;
        com.qualalor.crosspromotion.util.Utils.urlIndex = 0;
        com.qualalor.crosspromotion.util.Utils.setLanguage(null);
        // The SDK singletons and flags are cleared so that the next test's first call builds them
        // anew.
        clear(CrossPromotion.class, "instance");
        clear(EventManager.class, "instance");
        clear(GoogleWrapper.class, "instance");
        clear(com.chartboost.sdk.Chartboost.class, "cached");
        clear(com.unity3d.ads.UnityAds.class, "ready");
        clear(com.unity3d.ads.UnityAds.class, "initialized");
        clear(com.applovin.sdk.AppLovinSdk.class, "instance");
    }

    // Empties a collection or map, or sets the field to its type's default
    private static void clear(Class<?> owner, String name) {
        // Emptying in place keeps the same instance, which also works for final collection fields
        // that set could not replace.
        Object value = get(owner, name);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            Field field = field(owner, name);
            Class<?> type = field.getType();
            set(owner, name, type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null);
        }
    }

    /**
     * Walks from the class up its superclass chain, so private fields declared in a parent are
     * found too, and setAccessible lets get and set reach them. It throws IllegalArgumentException
     * with the name when no class in the chain declares the field.
     */
    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A static field of a Class, or a field of an object. */
    public static Object get(Object target, String name) {
        try {
            // A Class target means a static field, read with a null instance; any other target is
            // read as an instance field of its runtime class.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            return field(type, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            // Wraps the checked exception as an AssertionError, so callers need no throws clause
            // and the test fails.
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            field(type, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs delayed tasks as they come
     * due, so retry and rotation delays are tested without real waiting.
     */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Lets real time pass for OkHttp's and the timers' threads, idling the main looper. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 250 rounds of a 20 ms real sleep give the 5 s limit. Each round runs the main looper and
        // checks the condition, then sleeps so background threads make progress. It then advances
        // looper time by the same 20 ms so that tasks they posted with a delay run.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /** The ad object a channel keeps in the named field, or a field of that object. */
    public static Object ad(String channel, String... fields) {
        // Starts from the channel control and reads each named field from the previous value; with
        // no field names the control itself is returned.
        Object value = ADManager.getAdChannelControl(channel);
        for (String field : fields) {
            value = get(value, field);
        }
        return value;
    }

    /** How many log lines of the tag start with the message. */
    public static long count(String tag, String message) {
        // Matches by prefix, so a message can be checked by its start; for example, load banner
        // fb_banner counts only that unit's banner loads.
        return logs(tag).stream().filter(m -> m.startsWith(message)).count();
    }

    public static List<String> logs(String tag) {
        // Copies just the message text of each ShadowLog entry for the tag, in logged order.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The server answers its first request with the given code and body.
     */
    public static MockWebServer serve(int code, String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        server.start();
        return server;
    }
}
