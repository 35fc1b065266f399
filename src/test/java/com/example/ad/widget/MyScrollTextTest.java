/*
 * Checks MyScrollText's marquee timing on the main looper. A single-line title wider than its
 * 20-px view waits 500 ms, then scrolls 3 px every 16 ms frame until it nears its stop point. It
 * then jumps back to 0 and starts again after another 500 ms.
 */
package com.example.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.example.ad.TestHost;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyScrollTextTest {
    private static void idleMillis(long millis) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTitleWiderThanItsViewScrollsToItsMiddleThenStartsOver() {
        TestHost host = new TestHost();
        MyScrollText title = new MyScrollText(host.activity);
        title.setSingleLine();
        title.setText("A title far too long for the twenty pixels of this view");
        host.container.addView(title, new RelativeLayout.LayoutParams(20, 40));
        TestHost.idle();
        // The view is drawn once into a bitmap before timing starts; stop is the text width minus
        // 10, half the view's 20 px.
        title.draw(new Canvas(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888)));
        int stop = (int) title.getPaint().measureText(title.getText().toString()) - 10;

        idleMillis(500);
        assertEquals(3, title.getScrollX());
        idleMillis(16);
        assertEquals(6, title.getScrollX());
        int last = 6;
        // Loops until the offset drops back to 0, keeping the last non-zero offset, which must be
        // below stop and within one 3-px step of it.
        while (title.getScrollX() != 0) {
            last = title.getScrollX();
            idleMillis(16);
        }
        assertTrue(last < stop && last >= stop - 3);
        // The 16 ms frame that reset the offset to 0 plus these 484 ms make the 500 ms pause; only
        // the next 16 ms frame scrolls again.
        idleMillis(484);
        assertEquals(0, title.getScrollX());
        idleMillis(16);
        assertEquals(3, title.getScrollX());
    }
}
