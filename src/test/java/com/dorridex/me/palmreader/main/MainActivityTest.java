/*
 * Tests the home screen, built fresh in setUp after TestSupport.reset(), with StandInRule catching
 * its stat posts. click() clicks a view, idles the main looper and returns the activity that the
 * click started. The tests cover each entry's target screen and click event, the two-press back
 * exit, and the foreign entry's GIF loaded from assets.
 */
package com.dorridex.me.palmreader.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.recognize.foreignRecognize.ForeignRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.futureRecognize.FutureRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.handRecognize.HandRecognizeActivity;
import com.dorridex.me.palmreader.main.setting.SettingActivity;

import me.panpf.sketch.SketchImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StandInRule server = new StandInRule();

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click sees only its own
        // start, or null if it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndAreTracked() throws Exception {
        assertEquals(HandRecognizeActivity.class.getName(), click(R.id.item_hand).getComponent().getClassName());
        assertEquals(ForeignRecognizeActivity.class.getName(), click(R.id.item_foreign).getComponent().getClassName());
        assertEquals(FutureRecognizeActivity.class.getName(), click(R.id.item_future).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(R.id.setting).getComponent().getClassName());
        // Stat posts leave on network threads, so they are awaited after all the clicks; the
        // setting click is not checked for an event.
        StandInRule.await(() -> server.tracked("home_palm_click") != null
                && server.tracked("home_foreign_click") != null && server.tracked("home_future_click") != null);
    }

    /** Instrumented so that MainActivity's System.currentTimeMillis follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.dorridex.me.palmreader.main")
    public void twoBacksWithinTwoSecondsClose() {
        // The first back only arms the exit; 2500 ms later the two-second window has passed, so
        // the second back counts as a first press again.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The third back comes 1500 ms after the second, inside the window, and finishes the
        // activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foreignItemShowsItsGifFromAssets() throws Exception {
        SketchImageView gif = activity.findViewById(R.id.item_foreign).findViewById(R.id.gif_view);
        assertEquals("asset://home_future.gif", gif.getDisplayCache().uri);
        // GIF decoding must be switched on in the display options the view was given.
        assertTrue(gif.getOptions().isDecodeGifImage());
        // Sketch decodes the asset on its own thread and sets the result on the main looper.
        for (int i = 0; i < 50 && gif.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(gif.getDrawable());
    }
}
