/*
 * Tests the cells that CrossPromotionGridCtr builds for a three-app list. app0 has a launcher
 * activity registered, so it counts as installed, and it is marked as a theme with a hot badge.
 * app1 has device "web" and a new badge, and app2 keeps the defaults. The test checks the
 * localized name, the badge, theme and download icons, then what a tap on each icon starts and how
 * taps are counted and saved.
 */
package com.qualalor.crosspromotion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ad.TestHost;
import com.qualalor.crosspromotion.AppInfoData;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.Promotions;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.util.Utils;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionGridCtrTest {
    private final TestHost host = new TestHost();
    private final Promotions promotions = new Promotions();

    @After
    public void tearDown() throws Exception {
        promotions.shutdown();
        TestHost.reset();
    }

    private static int visibility(View cell, int id) {
        return cell.findViewById(id).getVisibility();
    }

    @Test
    public void cellsShowTheAppAndATapLaunchesOrPromotesIt() throws Exception {
        // Registering a MAIN/LAUNCHER activity for com.game.app0 in the shadow package manager
        // makes that package installed and launchable.
        ComponentName launcher = new ComponentName("com.game.app0", "com.game.app0.Main");
        PackageManager packageManager = host.activity.getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(launcher, filter);
        List<JSONObject> apps = Promotions.apps(3);
        apps.get(0).put("isTheme", true).put("promotionType", AppInfoData.BADGE_HOT);
        apps.get(1).put("device", "web").put("promotionType", AppInfoData.BADGE_NEW);
        promotions.load(host.activity, 200, Promotions.reply(apps));
        // Set after loading, so the cells read the zhs entry of appLocalNames when they are built
        // below.
        Utils.setLanguage("zhs");

        // Page 0 of the loaded list. Passing a null convertView makes getView build a new cell for
        // each position.
        GridView grid = new CrossPromotionGridCtr(host.activity, 0, CrossPromotion.getInstance().getAppList())
                .getRootView().findViewById(R.id.gridView);
        View installed = grid.getAdapter().getView(0, null, grid);
        View web = grid.getAdapter().getView(1, null, grid);
        View android = grid.getAdapter().getView(2, null, grid);

        assertEquals("应用 com.game.app0", ((TextView) installed.findViewById(R.id.app_text_name)).getText().toString());
        // An installed app hides the download mark, while app1 shows it.
        assertEquals(View.GONE, visibility(installed, R.id.image_download));
        assertEquals(View.VISIBLE, visibility(web, R.id.image_download));
        assertEquals(View.VISIBLE, visibility(installed, R.id.tag_theme));
        assertEquals(View.GONE, visibility(web, R.id.tag_theme));
        assertEquals(View.VISIBLE, visibility(installed, R.id.image_hot));
        assertEquals(View.GONE, visibility(installed, R.id.image_new));
        assertEquals(View.VISIBLE, visibility(web, R.id.image_new));
        assertEquals(View.GONE, visibility(web, R.id.image_hot));
        // app2 keeps promotionType 0, which is neither badge, so the hot mark stays hidden.
        assertEquals(View.GONE, visibility(android, R.id.image_hot));

        installed.findViewById(R.id.app_image_icon).performClick();
        // A tap on an installed app launches it and saves a click count of 1 in the system_setting
        // file, keyed by package name.
        assertEquals("com.game.app0", shadowOf(host.activity).getNextStartedActivity().getComponent().getPackageName());
        JSONObject saved = new JSONObject(Utils.readDataFromFile("system_setting"));
        assertEquals(1, saved.getJSONObject("com.game.app0").getInt("clickCount"));
        // With the launcher removed, the second tap still raises the in-memory count to 2.
        shadowOf(packageManager).removeActivity(launcher);
        installed.findViewById(R.id.app_image_icon).performClick();
        assertEquals(2, CrossPromotion.getInstance().getAppList().get(0).clickCount);

        // A web app opens WebViewActivity with its download URL as the url extra, instead of a
        // store link.
        web.findViewById(R.id.app_image_icon).performClick();
        Intent page = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://play.example/store?id=com.game.app1", page.getStringExtra("url"));

        android.findViewById(R.id.app_image_icon).performClick();
        // app2 is an Android app with no launcher, so the tap opens its download URL. A referrer
        // parameter is appended, holding utm_source=crossPromotion&utm_campaign=ad with '=' and
        // '&' percent-encoded.
        assertEquals("https://play.example/store?id=com.game.app2&referrer=utm_source%3DcrossPromotion%26utm_campaign%3Dad",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
    }
}
