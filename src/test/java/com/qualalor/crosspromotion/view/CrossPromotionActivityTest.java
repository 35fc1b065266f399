/*
 * Robolectric tests of the promotion screen and of the web page screen. Each test loads a reply
 * through Promotions, then opens CrossPromotionActivity from the intent that openPromotionActivity
 * starts on the host activity. The tests check the exit and close controls, the number of pages
 * and dots for a given app count, the spinner shown before the list arrives, and how a later list
 * replaces the pages. Because CrossPromotion is a singleton, tearDown stops the mock server and
 * resets TestHost after every test.
 */
package com.qualalor.crosspromotion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.ad.TestHost;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.Promotions;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.event.EventConst;
import com.qualalor.crosspromotion.event.EventManager;
import com.qualalor.crosspromotion.event.EventParams;
import com.qualalor.crosspromotion.util.Utils;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionActivityTest {
    private TestHost host;
    private final Promotions promotions = new Promotions();

    @Before
    public void setUp() {
        host = new TestHost();
    }

    @After
    public void tearDown() throws Exception {
        promotions.shutdown();
        TestHost.reset();
    }

    /**
     * openPromotionActivity only starts an intent on the host activity; the test takes that intent
     * from the shadow and builds the screen with it, then idles so work posted during setup runs
     * before any checks. exit is the string "true" or "false", as the screen receives it.
     */
    private CrossPromotionActivity open(String exit) {
        CrossPromotion.getInstance().openPromotionActivity(host.activity, "en", exit);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class, intent).setup().get();
        TestHost.idleFor(1);
        return screen;
    }

    /**
     * One pager page per group of apps; the tests expect this to equal the dot count.
     */
    private static int pages(CrossPromotionActivity screen) {
        return ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    private static int dots(CrossPromotionActivity screen) {
        return ((ViewGroup) screen.findViewById(R.id.point_container)).getChildCount();
    }

    @Test
    public void exitModeShowsQuitAndCancelAndPagesWithDots() throws Exception {
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(10)));
        CrossPromotionActivity screen = open("true");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_close).getVisibility());
        assertEquals(2, pages(screen));
        assertEquals(2, dots(screen));
        screen.findViewById(R.id.btn_quit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("success", "exit"), promotions.calls);

        screen = open("true");
        screen.findViewById(R.id.btn_cancel).performClick();
        TestHost.idleFor(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeModeClosesWithTheButtonOrTheBackKey() throws Exception {
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(3)));
        CrossPromotionActivity screen = open("false");

        assertEquals(View.GONE, screen.findViewById(R.id.exit_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_close).getVisibility());
        // The back key is consumed, but finishing is posted: the screen is still open until the
        // looper idles.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
        TestHost.idleFor(1);
        assertTrue(screen.isFinishing());

        screen = open("false");
        screen.findViewById(R.id.btn_close).performClick();
        TestHost.idleFor(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedScreenLeavesOnlyTheNewOneObservingTheList() throws Exception {
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(3)));
        CrossPromotion.getInstance().openPromotionActivity(host.activity, "en", "false");
        Robolectric.buildActivity(CrossPromotionActivity.class, shadowOf(host.activity).getNextStartedActivity())
                .setup().recreate();
        EventManager.getInstance().dispatchEvent("HTTP_GET_APPINFO_END", new EventParams(EventConst.EP_STATUS.HTTP_FAILED));
        TestHost.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pagesHoldNineAppsEach() throws Exception {
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(0)));
        int[][] expected = {{0, 0}, {9, 1}, {10, 2}};
        for (int[] count : expected) {
            // Clearing first makes the wait below stop on this refresh's callback, not the
            // previous one.
            promotions.calls.clear();
            // The server already answered the load, so each refresh takes the next reply queued
            // here.
            promotions.server.enqueue(new okhttp3.mockwebserver.MockResponse()
                    .setBody(Promotions.reply(Promotions.apps(count[0]))));
            CrossPromotion.getInstance().refresh(host.activity);
            TestHost.await(() -> !promotions.calls.isEmpty());
            CrossPromotionActivity screen = open("false");
            assertEquals(count[1], pages(screen));
            assertEquals(count[1], dots(screen));
        }
    }

    @Test
    public void spinnerShowsUntilTheListArrivesThenPagesAreBuilt() throws Exception {
        promotions.server = TestHost.serve(200, Promotions.reply(Promotions.apps(12)));
        Utils.dataSourceUrls[0] = promotions.server.url("/").toString();
        CrossPromotion.getInstance().init(host.activity, promotions);
        CrossPromotion.getInstance().openPromotionActivity(host.activity, "en", "false");
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).create().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        TestHost.await(() -> pages(screen) == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(2, dots(screen));
    }

    @Test
    public void aListArrivingWhilePagesShowPutsTheNewPagesOnScreen() throws Exception {
        promotions.load(host.activity, 200, Promotions.reply(Promotions.apps(10)));
        CrossPromotionActivity screen = open("false");
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int[] count : new int[][] {{20, 3}, {3, 1}}) {
            promotions.server.enqueue(new okhttp3.mockwebserver.MockResponse()
                    .setBody(Promotions.reply(Promotions.apps(count[0]))));
            CrossPromotion.getInstance().refresh(host.activity);
            TestHost.await(() -> pages(screen) == count[1]);
            // The screen's private pages list, read by name, holds the grid controllers of the
            // newest list.
            List<?> shown = (List<?>) TestHost.get(screen, "pages");
            assertEquals(Math.min(2, count[1]), pager.getChildCount());
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each view in the pager must be the root of a controller in the new list, so
                // views left over from the previous list would fail this check.
                assertSame(((CrossPromotionGridCtr) shown.get(i)).getRootView().getParent(), pager);
            }
        }
    }

    @Test
    public void webViewLoadsTheUrlAndKeepsMarketLinksOutside() {
        Intent intent = new Intent(host.activity, WebViewActivity.class).putExtra("url", "https://promo.example/page");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://promo.example/page", shadowOf(web).getLastLoadedUrl());

        ProgressBar progress = screen.findViewById(R.id.progressBar);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A market link is handled outside the WebView and started as a view intent with the same
        // data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.game.a"));
        assertEquals("market://details?id=com.game.a", shadowOf(screen).getNextStartedActivity().getDataString());
        // With this check on, Robolectric throws when no activity can handle a started intent. A
        // second true below shows the screen still consumes the market link when no store app
        // exists.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.game.a"));
        // Ordinary https links stay inside the WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://promo.example/next"));

        screen.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The back key is consumed without finishing; only the back button closes the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
