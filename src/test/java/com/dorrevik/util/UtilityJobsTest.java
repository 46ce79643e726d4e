/*
 * Checks four helpers on their own: the bitmap LRU cache, the countdown on a text view, the
 * soft-keyboard resizer and ResourceHelper's reflective lookups. Each test builds its own objects,
 * and the UI tests run on an SdkActivity opened through SdkTestSupport. The display height that
 * the resizer test changes is put back in a finally block.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.SdkTestSupport;
import com.dorrevik.activity.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest extends SdkTestSupport {

    private static Bitmap bitmap() {
        // 100 × 100 pixels at 4 bytes each in ARGB_8888 makes 40,000 bytes.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bitmapCacheCountsBytesAndDropsTheLeastRecentlyUsed() {
        // 80,000 bytes: room for exactly two such bitmaps.
        BitmapLruCache cache = new BitmapLruCache(2 * 100 * 100 * 4);
        Bitmap a = bitmap();
        cache.putBitmap("a", a);
        cache.putBitmap("b", bitmap());
        // Reading "a" makes it the most recent, so "b" becomes the oldest.
        assertSame(a, cache.getBitmap("a"));
        // A third bitmap would total 120,000 bytes, so "b", the least recently used, is dropped.
        cache.putBitmap("c", bitmap());
        assertNull("b was used least recently", cache.getBitmap("b"));
        assertSame(a, cache.getBitmap("a"));
        // An empty key and a null bitmap are expected to be ignored. Had either been stored, "c",
        // oldest after the read of "a", would have been dropped.
        cache.putBitmap("", bitmap());
        cache.putBitmap("d", null);
        assertNotNull(cache.getBitmap("c"));
        cache.removeBitmap("c");
        assertNull(cache.getBitmap("c"));
        cache.clearCache();
        assertNull(cache.getBitmap("a"));
    }

    @Test
    public void countdownShowsTheSecondsLeftDisabledThenTheFinishedText() throws Exception {
        SdkActivity activity = open(SdkActivity.MAIN_PAGE, null).get();
        final TextView view = (TextView) activity.findViewById(ResIds.id.page_title);
        new CountdownThread(activity, view, "验证码：").start();
        // The count starts at 90 seconds, with the view disabled and in the countdown colour.
        waitFor(() -> view.getText().toString().equals("验证码：90秒后重新获取"));
        assertFalse(view.isEnabled());
        assertEquals(activity.getResources().getColor(ResIds.color.countdownDisabled), view.getCurrentTextColor());
        // The count runs on the wall clock: a thread made 90 s ago has run out.
        CountdownThread late = new CountdownThread(activity, view, "验证码：");
        Field startTime = CountdownThread.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.set(late, System.currentTimeMillis() - 90000L);
        late.start();
        waitFor(() -> view.getText().toString().equals("验证码：重新获取") && view.isEnabled());
        // Once time is up, the view is enabled again, in white, with the finished text.
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }

    @Test
    public void keyboardResizerFitsTheContentToTheVisibleHeight() {
        SdkActivity activity = open(SdkActivity.MAIN_PAGE, null).get();
        SoftKeyboardResizer.attach(activity);
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        int root = content.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int defaultHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        Rect visible = new Rect();
        try {
            // A keyboard over a quarter of the root: the content takes the visible height.
            display.setHeight(root / 2);
            content.getViewTreeObserver().dispatchOnGlobalLayout();
            content.getWindowVisibleDisplayFrame(visible);
            assertEquals(root / 2, visible.height());
            assertEquals(visible.height(), content.getLayoutParams().height);
            // A gap under a quarter, such as the system bars, gives back the root's height.
            display.setHeight(root - root / 8);
            content.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(root, content.getLayoutParams().height);
        } finally {
            // Restores the default height so later tests see an unchanged display.
            display.setHeight(defaultHeight);
        }
    }

    @Test
    public void resourceHelperFindsDrawablesByNameAndReadsTheGamesStyleables() {
        // Reporting "android" as the package makes the lookup search the framework's drawables,
        // where ic_delete exists.
        ContextWrapper framework = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        assertTrue(ResourceHelper.getDrawableId(framework, "ic_delete") != 0);
        assertEquals(0, ResourceHelper.getDrawableId(app(), "no_such_drawable"));
        ContextWrapper game = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                // Points the reflective lookup at the test game's R class, where styleable Gauge
                // holds two ids and Gauge_level is 1.
                return "com.dorrevik.testgame";
            }
        };
        assertEquals(1, ResourceHelper.getResourceInt(game, "Gauge_level"));
        assertArrayEquals(new int[] { 0x7f010000, 0x7f010001 }, ResourceHelper.getStyleableArray(game, "Gauge"));
        // Missing names give null for an array and -1 for an int.
        assertNull(ResourceHelper.getStyleableArray(game, "NoSuchStyleable"));
        assertEquals(-1, ResourceHelper.getResourceInt(game, "NoSuchStyleable_index"));
    }
}
