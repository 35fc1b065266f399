/*
 * Runs the whole game in one Robolectric test with no assertions, writing a readable trace to
 * standard output. Two local MockWebServer instances answer the ad config and promotion requests,
 * and billing binds to UnpaidBillingService. GameActivity is then built and taken through its
 * lifecycle. Between the script-style calls, run advances wall time and the main looper together,
 * so timers and OkHttp's background threads can finish. printScreen and printRequest then report
 * what became visible or what was sent.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.elravik.framework.GoogleWrapper;
import com.evreNix.EvreNix;
import com.example.ad.ADManager;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric against stand-in servers (MockWebServer, replies from
 * stubs/data) and the unpaid billing stand-in, then makes the calls the game's Lua scripts make,
 * printing every log line the library and the stand-ins write.
 * Run: mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    /**
     * Every queued response carries the same body, read as UTF-8 from stubs/data; five are queued,
     * so up to five requests to this server get that body.
     */
    private static MockWebServer serve(String dataFile) throws Exception {
        MockWebServer server = new MockWebServer();
        String body = new String(Files.readAllBytes(new File("stubs/data", dataFile).toPath()), "utf-8");
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody(body));
        }
        server.start();
        return server;
    }

    /** Lets the main looper and real time run, for the timers and OkHttp's threads. */
    private static void run(double seconds) throws InterruptedException {
        // Each pass sleeps 50 ms of wall time and then advances the paused main looper by 50 ms.
        // So run(1.5) makes 30 passes, about 1.5 s of each kind of time, and run(0.5) makes 10.
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void lua(String call) {
        System.out.println();
        System.out.println("---- Lua: " + call);
    }

    /** Prints the ad SDK views and the texts that are on screen under the given view. */
    private static void printScreen(View view) {
        // A hidden view returns before its children are visited, so nothing inside a GONE
        // container is printed.
        if (!view.isShown()) return;
        String name = view.getClass().getName();
        // Views whose class is in one of these SDK packages are named by class rather than by
        // text; their children are still walked below.
        if (name.startsWith("com.google") || name.startsWith("com.facebook") || name.startsWith("com.applovin")) {
            System.out.println("---- on screen: " + name);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("---- on screen: \"" + ((TextView) view).getText() + "\"");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printScreen(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printRequest(String server, RecordedRequest request) {
        // readUtf8 drains the recorded body buffer, so each request's body can be printed only
        // once.
        System.out.println("---- " + server + " got " + request.getMethod() + " " + request.getPath() + " "
                + request.getBody().readUtf8());
    }

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output, from the library and UnpaidBillingService alike, to
        // standard output.
        ShadowLog.stream = System.out;
        MockWebServer adServer = serve("ad_config.json");
        MockWebServer promotionServer = serve("promotion.json");
        // Both libraries read their server address from entry 0 of dataSourceUrls. It must be set
        // before the activity is built, because onCreate already sends the ad config request.
        com.evreNix.utils.Utils.dataSourceUrls[0] = adServer.url("/adInfo").toString();
        com.qualalor.crosspromotion.util.Utils.dataSourceUrls[0] = promotionServer.url("/promotionInfo").toString();
        // With this intent registered, GoogleWrapper.initPaySDK in onCreate binds to
        // UnpaidBillingService.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"),
                new UnpaidBillingService(org.robolectric.RuntimeEnvironment.getApplication()));

        System.out.println("---- starting GameActivity");
        // setup() takes the activity through create, start and resume, so onCreate's init calls
        // and first requests run here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();
        // Waits up to five seconds for the config request that EvreNix.start sent.
        printRequest("ad config server", adServer.takeRequest(5, TimeUnit.SECONDS));
        run(3);

        lua("EvreNix.showBottomADBannar(\"bottom\")");
        EvreNix.showBottomADBannar("bottom");
        run(1.5);
        printScreen(activity.findViewById(android.R.id.content));
        lua("EvreNix.showInterstitialAD()");
        EvreNix.showInterstitialAD();
        run(1);
        lua("EvreNix.showInterstitialAD()");
        EvreNix.showInterstitialAD();
        run(1);
        lua("EvreNix.showNativeADBannar(\"top\")");
        EvreNix.showNativeADBannar("top");
        run(1);
        printScreen(activity.findViewById(android.R.id.content));
        lua("ADManager.showNativeMenuAd(applovin-native, 120, \"bottom\", \"applovin\", 3)");
        ADManager.showNativeMenuAd("applovin-native", 120f, "bottom", "applovin", 3);
        run(1);
        printScreen(activity.findViewById(android.R.id.content));
        lua("ADManager.showRewardVideoAd(applovin-reward, \"applovin\", callback 7)");
        ADManager.showRewardVideoAd("applovin-reward", "applovin", 7);
        run(1);

        lua("GoogleWrapper.setPayLisenter(8); GoogleWrapper.purchaseProductWithIndentifier(gems_100)");
        GoogleWrapper.setPayLisenter(8);
        // The product id and the payload travel in one JSON string, under the keys Product_Id and
        // developerPayload.
        GoogleWrapper.purchaseProductWithIndentifier("{\"Product_Id\":\"gems_100\",\"developerPayload\":\"order-1\"}");
        run(0.5);
        // Robolectric records the started intent sender but never delivers a result, so
        // onActivityResult is not reached.
        System.out.println("---- buy intent started with request code "
                + shadowOf(activity).getLastIntentSenderRequest().requestCode + "; unpaid, so no result comes back");

        lua("CrossPromotion.refresh(); CrossPromotion.openPromotionActivity(\"en\", \"true\")");
        CrossPromotion.getInstance().refresh(activity);
        printRequest("promotion server", promotionServer.takeRequest(5, TimeUnit.SECONDS));
        run(1);
        System.out.println("---- promotion list: " + CrossPromotion.getInstance().getAppList().size() + " apps, red point "
                + CrossPromotion.getInstance().getRedPoint() + ", show icon " + CrossPromotion.getInstance().getShowIconFlag());
        CrossPromotion.getInstance().openPromotionActivity(activity, "en", "true");
        // openPromotionActivity only starts an intent, and Robolectric does not launch it, so the
        // screen is built here from the recorded intent.
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        run(1);
        System.out.println("---- promotion screen: "
                + ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount() + " pages, "
                + ((ViewGroup) screen.findViewById(R.id.point_container)).getChildCount() + " dots");
        // Clicking quit runs the promotion screen's exit path.
        screen.findViewById(R.id.btn_quit).performClick();

        System.out.println();
        System.out.println("---- closing GameActivity");
        // Closing in this order sends onPause, onStop and onDestroy through to EvreNix before the
        // servers are shut down.
        game.pause().stop().destroy();
        adServer.shutdown();
        promotionServer.shutdown();
    }
}
