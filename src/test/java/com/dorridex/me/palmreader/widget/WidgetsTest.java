/*
 * Builds the app's custom views and dialogs inside a plain Robolectric activity and drives them
 * with synthetic touches, clicks and manually advanced looper time. Native graphics mode gives
 * real text layout and Canvas drawing, so heights can be compared and draws actually run. Several
 * tests assert nothing and pass only by not throwing. They cover drawing before bitmaps are set,
 * after release and after a view is attached again. Wherever a view animates or posts work, the
 * main looper is idled for a set span before the result is read.
 */
package com.dorridex.me.palmreader.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.adapter.ForeignStyleAdapter;
import com.dorridex.me.palmreader.main.model.StyleItem;
import com.dorridex.me.palmreader.main.setting.SettingActivity;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import com.dorridex.me.palmreader.widget.dialog.LoadingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Down time and event time are both uptimeMillis, the clock MotionEvent uses; the event goes
     * straight to the view, so no parent can intercept it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void progressBarReportsDragFrom0To100AndTheRelease() {
        MHorProgressBar bar = new MHorProgressBar(activity);
        // A parent and a fixed 224 by 24 box give the bar the width that the thumb track below
        // depends on.
        new FrameLayout(activity).addView(bar);
        bar.layout(0, 0, 224, 24);
        List<String> calls = new ArrayList<>();
        bar.setProgressListener(new ProgressListener() {
            public void durProgressChange(float fraction) { calls.add("drag " + fraction); }
            public void setDurProgress(float value) { calls.add("set " + value); }
            public void moveStartProgress(float fraction) { calls.add("down " + fraction); }
            public void moveStopProgress(float fraction) { calls.add("up " + fraction); }
        });
        // The thumb (radius 12) runs from x 12 to 212.
        touch(bar, MotionEvent.ACTION_DOWN, 0, 12);
        touch(bar, MotionEvent.ACTION_MOVE, 112, 12);
        touch(bar, MotionEvent.ACTION_MOVE, 150, 12);
        touch(bar, MotionEvent.ACTION_UP, 300, 12);
        // Fractions run from 0 to 100 over x 12 to 212: x 0 clamps to 0, x 112 gives (112 - 12) /
        // 200 * 100 = 50, x 150 gives 138 / 200 * 100 = 69, and x 300 clamps to 100;
        // setDurProgress is never called by touches.
        assertEquals("[down 0.0, drag 50.0, drag 69.0, up 100.0]", calls.toString());
    }

    @Test
    public void expandableTextCollapsesUnderItsLabelAndExpandsOnTap() {
        CusExpandLayout row = new CusExpandLayout(activity);
        activity.setContentView(row);
        StringBuilder text = new StringBuilder();
        // Forty copies of the sentence, enough text to run well past four lines.
        for (int i = 0; i < 40; i++) {
            text.append("The heart line tells of a warm and open nature. ");
        }
        row.setText(text.toString());
        // Idling runs the layout passes queued by setContentView and setText, so the heights below
        // are measured ones.
        shadowOf(getMainLooper()).idle();
        TextView content = row.findViewById(R.id.expandable_text);
        TextView toggle = row.findViewById(R.id.expand_collapse);
        // Collapsed state: at most four lines, a view shorter than its full text layout, and a
        // toggle that shows the expand label.
        assertEquals(4, content.getMaxLines());
        assertTrue(content.getHeight() < content.getLayout().getHeight());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(activity.getString(R.string.expand_string), toggle.getText().toString());

        // Expanding animates, so 1000 ms of looper time is allowed to pass; afterwards the toggle
        // is gone and the view is as tall as its text.
        toggle.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, toggle.getVisibility());
        assertEquals(content.getLayout().getHeight(), content.getHeight());

        // A reused row given new text collapses again under its label.
        row.setText(text.toString());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(content.getHeight() < content.getLayout().getHeight());
    }

    @Test
    public void expandableTextBuiltInCodeTakesText() {
        // Built in code with no attributes, the view must still accept text and return it
        // unchanged.
        ExpandableTextView view = new ExpandableTextView(activity);
        view.setText("A long life line");
        assertEquals("A long life line", view.getText().toString());
    }

    @Test
    public void futureResultDrawsBeforeItsBitmapsAreSet() {
        // Passes if a new view with no bitmaps set draws without throwing.
        new FutureResultView(activity).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void scanMarksDrawAndRestartAfterRelease() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        HandRecognizeMark hand = new HandRecognizeMark(activity);
        FutureRecognizeMark future = new FutureRecognizeMark(activity);
        // Start, release, draw, then start and draw again: both drawing after release and
        // restarting after it must work without throwing.
        hand.start();
        future.start();
        hand.release();
        future.release();
        hand.draw(canvas);
        future.draw(canvas);
        hand.start();
        future.start();
        hand.draw(canvas);
        future.draw(canvas);
    }

    @Test
    public void scanMarksDrawWhenAttachedAgain() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each mark is attached, detached and attached again before it draws, to cover a reattach.
        for (View mark : new View[]{new HandRecognizeMark(activity), new FutureRecognizeMark(activity)}) {
            root.addView(mark);
            root.removeView(mark);
            root.addView(mark);
            mark.draw(canvas);
        }
    }

    @Test
    public void rippleReportsUpAndCancelToItsCallback() {
        View view = new View(activity);
        List<String> calls = new ArrayList<>();
        RippleEffect ripple = new RippleEffect(activity, view, new RippleEffect.RippleCallback() {
            public void onRippleUp(View v) { calls.add("up"); }
            public void onRippleCancel(View v) { calls.add("cancel"); }
        }, Color.BLACK);
        ripple.setSize(100, 100);
        // Each round sends a down, waits 200 ms, sends the ending event, then waits 2000 ms so the
        // ripple settles before the next round; the callback must receive exactly one up and then
        // one cancel.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            ripple.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0), false);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            ripple.onTouch(MotionEvent.obtain(0, 0, end, 10, 10, 0), true);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        assertEquals("[up, cancel]", calls.toString());
    }

    @Test
    public void loadingDialogStopsSpinningOnDismiss() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        View turn = dialog.findViewById(R.id.result_turn);
        dialog.dismiss();
        // The rotation is read right after dismiss and again 100 ms later; equality with zero
        // tolerance means the spinner has stopped turning.
        float rotation = turn.getRotation();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(rotation, turn.getRotation(), 0f);
    }

    @Test
    public void rippleLayoutStillDeliversItsClick() {
        CommonPermissionDialog dialog = new CommonPermissionDialog(activity);
        boolean[] clicked = {false};
        dialog.setRetryListener(v -> clicked[0] = true);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        View retry = dialog.findViewById(R.id.dialog_retry);
        // A real down/up pair rather than performClick, so the retry click has to come through the
        // view's own touch handling.
        touch(retry, MotionEvent.ACTION_DOWN, 10, 10);
        touch(retry, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void styleAdapterKeepsExactlyOneChoice() {
        // Four items, only the first selected at the start; they share one label and image because
        // only selection is under test.
        ArrayList<StyleItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new StyleItem(R.string.result_foreign_egyptian, R.drawable.result_foreign_egypt, i == 0));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ForeignStyleAdapter(items, activity));
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        // Picks 2, then 2 again to show a repeat keeps it chosen, then 0; each time only the
        // picked item is selected and only its background is VISIBLE, the rest INVISIBLE rather
        // than GONE.
        for (int pick : new int[]{2, 2, 0}) {
            list.getChildAt(pick).findViewById(R.id.rly_foreign_style).performClick();
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < items.size(); i++) {
                assertEquals(i == pick, items.get(i).isSelected());
                assertEquals(i == pick ? View.VISIBLE : View.INVISIBLE,
                        list.getChildAt(i).findViewById(R.id.iv_foreign_style_bg).getVisibility());
            }
        }
    }

    @Test
    public void titleBarBackCallsItsListenerOrFinishes() {
        // SettingActivity provides a laid-out TitleBar to test against.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TitleBar bar = screen.findViewById(R.id.titleBar);
        boolean[] called = {false};
        // With a listener set, back calls it and the screen stays open; once the listener is
        // cleared to null, back finishes the activity.
        bar.setOnClickBackListener(() -> called[0] = true);
        bar.findViewById(R.id.back_layout).performClick();
        assertTrue(called[0]);
        assertFalse(screen.isFinishing());
        bar.setOnClickBackListener(null);
        bar.findViewById(R.id.back_layout).performClick();
        assertTrue(screen.isFinishing());
    }
}
