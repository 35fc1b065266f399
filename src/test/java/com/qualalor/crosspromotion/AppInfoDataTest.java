/*
 * Checks AppInfoData's promotion badge window and its choice of localized name, which follows
 * Utils.setLanguage or else the default locale; tearDown resets the static language choice through
 * TestHost.reset.
 */
package com.qualalor.crosspromotion;

import static org.junit.Assert.assertEquals;

import com.example.ad.TestHost;
import com.qualalor.crosspromotion.util.Utils;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoDataTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void tearDown() {
        TestHost.reset();
    }

    @Test
    public void badgeShowsWhileThePromotionRunsAndNotAfter() throws Exception {
        AppInfoData app = new AppInfoData(1, "icon", new JSONObject(), "com.game.a", "url", false);
        app.promotionTime = 3;
        app.promotionType = AppInfoData.BADGE_HOT;
        // promotionTime counts days here: a start two days and one minute ago falls inside a 3-day
        // promotion, so the badge type is returned as set.
        app.promotionStartTime = System.currentTimeMillis() - 2 * DAY - 60000;
        assertEquals(AppInfoData.BADGE_HOT, app.getBadgeType());
        app.promotionType = AppInfoData.BADGE_NEW;
        assertEquals(AppInfoData.BADGE_NEW, app.getBadgeType());

        // A start a full three days back, plus the time the calls take, is past the end and gives
        // 0, meaning no badge.
        app.promotionStartTime = System.currentTimeMillis() - 3 * DAY;
        assertEquals(0, app.getBadgeType());
    }

    @Test
    public void nameIsTheOneForTheLanguage() throws Exception {
        JSONObject names = new JSONObject().put("en", "Puzzle").put("zhs", "拼图").put("zht", "拼圖");
        AppInfoData app = new AppInfoData(1, "icon", names, "com.game.a", "url", false);
        // An explicit language code picks the entry under that key.
        Utils.setLanguage("zht");
        assertEquals("拼圖", app.getName());

        // With the code nil, the name follows the default locale, so simplified Chinese gives the
        // zhs entry; the finally block restores the locale because it is JVM-wide.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            Utils.setLanguage("nil");
            assertEquals("拼图", app.getName());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
