package com.dorridex.me.palmreader.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void progressBarReportsDragFrom0To100AndTheRelease() {
        MHorProgressBar bar = new MHorProgressBar(activity);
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
        assertEquals("[down 0.0, drag 50.0, drag 69.0, up 100.0]", calls.toString());
    }

    @Test
    public void expandableTextCollapsesUnderItsLabelAndExpandsOnTap() {
        CusExpandLayout row = new CusExpandLayout(activity);
        activity.setContentView(row);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("The heart line tells of a warm and open nature. ");
        }
        row.setText(text.toString());
        shadowOf(getMainLooper()).idle();
        TextView content = row.findViewById(R.id.expandable_text);
        TextView toggle = row.findViewById(R.id.expand_collapse);
        assertEquals(4, content.getMaxLines());
        assertTrue(content.getHeight() < content.getLayout().getHeight());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(activity.getString(R.string.expand_string), toggle.getText().toString());

        toggle.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, toggle.getVisibility());
        assertEquals(content.getLayout().getHeight(), content.getHeight());
    }

    @Test
    public void rippleLayoutStillDeliversItsClick() {
        CommonPermissionDialog dialog = new CommonPermissionDialog(activity);
        boolean[] clicked = {false};
        dialog.setRetryListener(v -> clicked[0] = true);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        View retry = dialog.findViewById(R.id.dialog_retry);
        touch(retry, MotionEvent.ACTION_DOWN, 10, 10);
        touch(retry, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void styleAdapterKeepsExactlyOneChoice() {
        ArrayList<StyleItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new StyleItem(R.string.result_foreign_egyptian, R.drawable.result_foreign_egypt, i == 0));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ForeignStyleAdapter(items, activity));
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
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
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TitleBar bar = screen.findViewById(R.id.titleBar);
        boolean[] called = {false};
        bar.setOnClickBackListener(() -> called[0] = true);
        bar.findViewById(R.id.back_layout).performClick();
        assertTrue(called[0]);
        assertFalse(screen.isFinishing());
        bar.setOnClickBackListener(null);
        bar.findViewById(R.id.back_layout).performClick();
        assertTrue(screen.isFinishing());
    }
}
