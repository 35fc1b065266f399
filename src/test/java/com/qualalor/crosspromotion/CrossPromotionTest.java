/*
 * Tests CrossPromotion's fetch of the app list from a local web server through the Promotions
 * helper, which serves as the listener, records its calls in calls and holds the server. setUp
 * registers an observer on HTTP_GET_APPINFO_END that collects each event status, so tests can
 * match the listener's result with the event posted. Saved state is seeded under system_setting
 * with Utils.writeDataToFile before loading. Installed packages are registered through
 * Robolectric's shadow package manager.
 */
package com.qualalor.crosspromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.example.ad.TestHost;
import com.qualalor.crosspromotion.event.EventConst;
import com.qualalor.crosspromotion.event.EventManager;
import com.qualalor.crosspromotion.event.EventParams;
import com.qualalor.crosspromotion.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private TestHost host;
    private final Promotions promotions = new Promotions();
    private final List<EventConst.EP_STATUS> events = new ArrayList<>();

    @Before
    public void setUp() {
        host = new TestHost();
        EventManager.getInstance().addObserver("HTTP_GET_APPINFO_END", (EventParams params) -> events.add(params.status));
    }

    @After
    public void tearDown() throws Exception {
        promotions.shutdown();
        TestHost.reset();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.activity.getPackageManager()).installPackage(info);
    }

    private List<String> packages() {
        List<String> names = new ArrayList<>();
        for (AppInfoData app : CrossPromotion.getInstance().getAppList()) {
            names.add(app.packageName);
        }
        return names;
    }

    @Test
    public void initAsksForStorageAndMigratesSavedClickCountsOnce() throws Exception {
        // A bare number per package is the older saved form of a click count; loading must carry 5
        // over to app0's clickCount.
        Utils.writeDataToFile("system_setting", "{\"com.game.app0\":5}");
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(1)));

        assertEquals(5, CrossPromotion.getInstance().getAppList().get(0).clickCount);
        assertTrue(Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // A second init, with a new activity and a null listener, must keep the first listener.
        CrossPromotion.getInstance().init(new TestHost().activity, null);
        assertSame(promotions, CrossPromotion.getInstance().getListener());
    }

    @Test
    public void refreshPostsThePackageAndParsesTheResult() throws Exception {
        // An installed app marked canHide and this package, com.example.ad, are both expected to
        // be left out of the list, leaving app0 and app1.
        install("com.game.hidden");
        List<JSONObject> apps = Promotions.apps(2);
        apps.add(Promotions.app("com.example.ad", 5));
        apps.add(Promotions.app("com.game.hidden", 6).put("canHide", true));
        CrossPromotion promotion = promotions.load(host.activity, 200, Promotions.reply(apps));

        // The request body is JSON naming this package and the android platform.
        JSONObject request = new JSONObject(promotions.server.takeRequest().getBody().readUtf8());
        assertEquals("com.example.ad", request.getString("packageName"));
        assertEquals("android", request.getString("platform"));
        assertEquals(Arrays.asList("success"), promotions.calls);
        assertEquals(Arrays.asList(EventConst.EP_STATUS.HTTP_SUCCESS), events);
        assertEquals(Arrays.asList("com.game.app0", "com.game.app1"), packages());
        assertEquals(2, promotion.getRedPoint());
        assertEquals(1, promotion.getShowIconFlag());
    }

    @Test
    public void failuresReportTheirCodeAndTheEvent() throws Exception {
        // A 500 reply reports failed -1 and posts HTTP_FAILED.
        promotions.load(host.activity, 500, "");
        assertEquals(Arrays.asList("failed -1"), promotions.calls);
        assertEquals(Arrays.asList(EventConst.EP_STATUS.HTTP_FAILED), events);

        // With no active network, refresh reports failed 400 and posts HTTP_FAILED again.
        ConnectivityManager manager = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        CrossPromotion.getInstance().refresh(host.activity);
        assertEquals(Arrays.asList("failed -1", "failed 400"), promotions.calls);
        assertEquals(EventConst.EP_STATUS.HTTP_FAILED, events.get(1));
    }

    @Test
    public void getAppListFetchesWhenEmpty() throws Exception {
        promotions.server = TestHost.serve(200, Promotions.reply(Promotions.apps(3)));
        // The first data source URL is pointed at the local server before init.
        Utils.dataSourceUrls[0] = promotions.server.url("/").toString();
        CrossPromotion.getInstance().init(host.activity, promotions);

        // getAppList answers null while the list is empty and starts a fetch; await waits in real
        // time for the listener's call, after which the 3 apps are there.
        assertNull(CrossPromotion.getInstance().getAppList());
        TestHost.await(() -> !promotions.calls.isEmpty());
        assertEquals(3, CrossPromotion.getInstance().getAppList().size());
    }

    @Test
    public void installedAppsComeFirstByClicksThenOrderAndTheRestByOrder() throws Exception {
        // app2 and app3 are installed with 4 clicks each and app1 with 1 in the older bare form.
        // Moving app4 to the front of the reply still leaves it after app0, so apps sort by their
        // order rather than reply position, and that order also breaks the 4-click tie.
        install("com.game.app1");
        install("com.game.app2");
        install("com.game.app3");
        Utils.writeDataToFile("system_setting",
                "{\"com.game.app2\":{\"clickCount\":4},\"com.game.app3\":{\"clickCount\":4},\"com.game.app1\":1}");
        List<JSONObject> apps = Promotions.apps(5);
        apps.add(0, apps.remove(4));
        promotions.load(host.activity, 200, Promotions.reply(apps));

        assertEquals(Arrays.asList("com.game.app2", "com.game.app3", "com.game.app1", "com.game.app0", "com.game.app4"),
                packages());
    }

    @Test
    public void aNewPromotionVersionRestartsItsStartTime() throws Exception {
        // app0 is saved at version 1 with 2 clicks, and the reply raises it to version 2. Its
        // start time therefore restarts at load time and is saved with the new version, while its
        // clicks survive. app1 keeps its saved start of 1000.
        Utils.writeDataToFile("system_setting", "{\"com.game.app0\":{\"clickCount\":2,\"promotionVer\":1,"
                + "\"promotionStartTime\":1000},\"com.game.app1\":{\"promotionVer\":1,\"promotionStartTime\":1000}}");
        List<JSONObject> apps = Promotions.apps(2);
        apps.get(0).put("promotionVer", 2);
        long before = System.currentTimeMillis();
        promotions.load(host.activity, 200, Promotions.reply(apps));

        AppInfoData renewed = CrossPromotion.getInstance().getAppList().get(0);
        assertEquals(2, renewed.promotionVer);
        assertTrue(renewed.promotionStartTime >= before);
        assertEquals(1000, CrossPromotion.getInstance().getAppList().get(1).promotionStartTime);
        JSONObject saved = new JSONObject(Utils.readDataFromFile("system_setting")).getJSONObject("com.game.app0");
        assertEquals(2, saved.getInt("promotionVer"));
        assertEquals(2, saved.getInt("clickCount"));
    }
}
