/*
 * Tests the future-look flow. An album picture is detected into a FaceParam, and
 * FutureResultActivity requests aged images from /face/aging only after its subscription overlay
 * is unlocked. A drag bar then cross-fades the front and back image views between the raw, 30 and
 * 60 images, snapping on release. A second test drives the failure dialogs: a detect on a file
 * that is not an image, and aging requests that fail and are retried. Checks read the StandInRule
 * server's request log and the latest showing dialog.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.result.futureResult.FutureResultActivity;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FutureLookTest {

    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The album pick's result reaches the screen; returns the result screen it then starts. */
    private Intent pick(byte[] picture) throws Exception {
        FutureRecognizeActivity activity = Robolectric.buildActivity(FutureRecognizeActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().setData(uri));
        StandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Dispatches a single event of the given action at horizontal position x; y is always 5 and
     * the event and down times are 0.
     */
    private static void touch(View bar, int action, float x) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    /**
     * Returns null when there is no dialog, it is not showing, or it has no dialog_content view.
     * Callers poll this until it equals an expected string.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_content);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void albumFaceIsDetectedThenAgedAfterSubscribing() throws Exception {
        Intent next = pick(StandInRule.jpeg(null, 0xE0B090));
        // The detected face reaches the result screen as a Parcelable extra under this key.
        ResponseUtil.FaceParam face = next.getParcelableExtra("extra_future_result_bean");
        // A warm, light picture: female, 75 - 181 * 60 / 255 = 32 years, WHITE.
        assertEquals(2, face.getGender());
        // The age is derived from the picture's colour, so a tolerance of 1.0 absorbs rounding.
        assertEquals(32.0, face.getAge(), 1.0);
        assertEquals("WHITE", face.getEthnicity());

        FutureResultActivity result = Robolectric.buildActivity(FutureResultActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.subs_bg).getVisibility());
        // No aging request has been sent yet: aging waits until the overlay is unlocked.
        assertTrue(server.received("/face/aging").isEmpty());
        StandInRule.unlock(result, R.id.btn_sub_update);
        assertEquals(View.GONE, result.findViewById(R.id.subs_bg).getVisibility());
        ImageView front = result.findViewById(R.id.future_img);
        ImageView back = result.findViewById(R.id.future_img_sec);
        // Aging is done once the back view has a drawable. Ages 30 and 60 may be requested in
        // either order, hence the set comparison.
        StandInRule.await(() -> back.getDrawable() != null);
        Set<String> ages = new HashSet<>();
        server.received("/face/aging").forEach(r -> ages.add(r.query.get("age")));
        assertEquals(new HashSet<>(Arrays.asList("30", "60")), ages);
        // At this point front shows the raw photo and back the 30 image. Both bitmaps are kept by
        // reference for later comparisons.
        Bitmap raw = ((BitmapDrawable) front.getDrawable()).getBitmap();
        Bitmap aged30 = ((BitmapDrawable) back.getDrawable()).getBitmap();

        // Dragging to a quarter of the raw-to-30 segment (progress 25 of 50) shows both images;
        // the release snaps to the 30 image (progress 50).
        View bar = result.findViewById(R.id.pb);
        // The track is inset by half the bar height at each end and spans width minus height. For
        // example, width 500 and height 40 give 20 + 460 × 0.25 = 135.
        float quarter = bar.getHeight() / 2f + (bar.getWidth() - bar.getHeight()) * 0.25f;
        // DOWN at x 0 starts the drag from the raw end of the bar.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, quarter);
        assertEquals(0.5f, back.getAlpha(), 0.01f);
        assertEquals(0.5f, front.getAlpha(), 0.01f);
        // Releasing 10 px further still falls short of the middle, so the bar snaps to the 30
        // image. Back becomes opaque, front transparent, and that image becomes the selected
        // bitmap.
        touch(bar, MotionEvent.ACTION_UP, quarter + 10);
        assertEquals(1f, back.getAlpha(), 0.01f);
        assertEquals(0f, front.getAlpha(), 0.01f);
        assertEquals(aged30, result.getSelectBitmap());
        assertNotEquals(raw, aged30);
        // Dragging on past the middle fades to the 60 image, and the release snaps to it.
        touch(bar, MotionEvent.ACTION_DOWN, quarter);
        // Eight tenths of the width lies past the middle, so the fade moves on to the 60 image. On
        // release, the back view's new bitmap becomes the selection.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f);
        assertEquals(1f, back.getAlpha(), 0.01f);
        assertNotEquals(aged30, result.getSelectBitmap());
        assertEquals(((BitmapDrawable) back.getDrawable()).getBitmap(), result.getSelectBitmap());

        StandInRule.saveAndShare(result);
    }

    @Test
    public void failedDetectAndFailedAgingShowTheirDialogs() throws Exception {
        // The capture's saved photo is not a picture: the detect fails.
        FutureRecognizeActivity activity = Robolectric.buildActivity(FutureRecognizeActivity.class).setup().get();
        // Overwrites the camera photo with text so decoding fails. The count below shows one
        // detect request is still sent.
        try (FileOutputStream out = new FileOutputStream(AppConstants.CAMERA_IMAGE_PATH)) {
            out.write("not a picture".getBytes());
        }
        // Reads the private mPresenter field by reflection to start recognition on the saved file
        // directly.
        FutureRecognizePresenter presenter = ReflectionHelpers.getField(activity, "mPresenter");
        presenter.recognizeImage(AppConstants.CAMERA_IMAGE_PATH, true);
        String detectFail = activity.getString(R.string.dialog_scan_future_detect_fail_content);
        StandInRule.await(() -> detectFail.equals(dialogText()));
        assertEquals(1, server.received("/face/detect").size());

        // Aging that photo fails: the retry dialog shows, and retry asks again.
        ResponseUtil.FaceParam face = new ResponseUtil.FaceParam();
        face.setGender("Male");
        face.setAge(40.0);
        face.setEthnicity("WHITE");
        FutureResultActivity result = Robolectric.buildActivity(FutureResultActivity.class,
                new Intent().putExtra("extra_future_result_bean", face)).setup().get();
        StandInRule.unlock(result, R.id.btn_sub_update);
        String agingFail = result.getString(R.string.dialog_scan_recognize_fail_content);
        StandInRule.await(() -> agingFail.equals(dialogText()));
        // Both ages are requested once before the dialog shows, so one retry takes the count from
        // 2 to 4.
        assertEquals(2, server.received("/face/aging").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry).performClick();
        StandInRule.await(() -> server.received("/face/aging").size() == 4);
    }
}
