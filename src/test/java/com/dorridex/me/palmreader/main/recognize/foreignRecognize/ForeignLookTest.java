/*
 * Drives the foreign-look flow under Robolectric. An album picture goes to
 * ForeignRecognizeActivity, which posts it to /face/detect and starts ForeignResultActivity. That
 * screen is rebuilt from the started intent and unlocked past its subscription overlay. It is then
 * exercised through style taps, the compare button, and a failed style request followed by a
 * retry. All assertions read the StandInRule server's received(path) log, and TestSupport.reset
 * runs before every test.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.result.foreignResult.ForeignResultActivity;
import com.dorridex.me.palmreader.server.StandInServer;
import com.dorridex.me.palmreader.widget.ConfirmDialog;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForeignLookTest {

    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Returns the bitmap the view shows, or null while it has no drawable. The cast assumes any
     * drawable is a BitmapDrawable. Tests compare these bitmaps by reference to tell which image
     * is on screen.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void albumFaceIsDetectedThenRestyledAfterSubscribing() throws Exception {
        // Builds the screen through create, start and resume, then empties the started-activity
        // queue so the only intent left to peek is the result screen's.
        ForeignRecognizeActivity activity = Robolectric.buildActivity(ForeignRecognizeActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        Uri uri = Uri.parse("content://media/external/images/media/8");
        // Registers the picture bytes for the content Uri so the screen's ContentResolver read of
        // the picked image returns them.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(StandInRule.jpeg(null, 0x4060A0)));
        // Delivers the pick straight to onActivityResult. Detection finishes off the test thread,
        // so the next line polls until the result intent exists.
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().setData(uri));
        StandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, server.received("/face/detect").size());

        // Uses the very intent the recognize screen started, so the result screen receives the
        // face data that detection produced.
        ForeignResultActivity result = Robolectric.buildActivity(ForeignResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The overlay covers the result until unlock; the styled image is only awaited after it is
        // gone.
        assertEquals(View.VISIBLE, result.findViewById(R.id.subs_bg).getVisibility());
        StandInRule.unlock(result, R.id.btn_sub_update);
        assertEquals(View.GONE, result.findViewById(R.id.subs_bg).getVisibility());
        ImageView styled = result.findViewById(R.id.foreign_img);
        ImageView raw = result.findViewById(R.id.foreign_img_raw);
        StandInRule.await(() -> shown(styled) != null);
        // Kept by reference: later taps must show this same object again rather than a newly
        // fetched one.
        Bitmap egyptian = shown(styled);
        assertEquals(View.INVISIBLE, raw.getVisibility());

        // Another style is requested on its first tap only, and shown.
        RecyclerView styles = result.findViewById(R.id.recycler_view);
        styles.getChildAt(1).performClick();
        StandInRule.await(() -> shown(styled) != egyptian);
        Bitmap indian = shown(styled);
        // Tapping child 0 and then child 1 again must show the bitmaps already fetched. The count
        // of two /face/foreign requests below proves neither repeat tap reached the server.
        styles.getChildAt(0).performClick();
        assertEquals(egyptian, shown(styled));
        styles.getChildAt(1).performClick();
        assertEquals(indian, shown(styled));
        List<StandInServer.Received> asked = server.received("/face/foreign");
        assertEquals(2, asked.size());
        // Requests are logged in order: index 0 is the default style loaded on unlock, index 1 the
        // tap on child 1.
        assertEquals("AncientEgyptian", asked.get(0).query.get("ethnicity"));
        assertEquals("Indian", asked.get(1).query.get("ethnicity"));
        // A bluish picture reads as male (1).
        assertEquals("1", asked.get(0).query.get("gender"));

        // Holding the compare button shows the raw photo.
        View compare = result.findViewById(R.id.foreign_image_change);
        // DOWN at (1,1) swaps to the raw photo and UP swaps back, so the comparison lasts only
        // while the button is held.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, raw.getVisibility());
        assertEquals(View.INVISIBLE, styled.getVisibility());
        assertNotNull(shown(raw));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, styled.getVisibility());

        StandInRule.saveAndShare(result);
    }

    @Test
    public void retryAfterAFailedStyleRequestsThatStyle() throws Exception {
        // Writes the raw picture where the result screen reads it, letting this test skip
        // detection and start ForeignResultActivity from a hand-made FaceParam.
        StandInRule.jpeg(AppConstants.RAW_IMAGE_PATH, 0x4060A0);
        ResponseUtil.FaceParam face = new ResponseUtil.FaceParam();
        face.setGender("Male");
        ForeignResultActivity result = Robolectric.buildActivity(ForeignResultActivity.class,
                new Intent().putExtra("extra_foreign_result_bean", face)).setup().get();
        StandInRule.unlock(result, R.id.btn_sub_update);
        ImageView styled = result.findViewById(R.id.foreign_img);
        StandInRule.await(() -> shown(styled) != null);

        // Makes /face/foreign answer 500 so the tap on child 2 fails and a ConfirmDialog appears.
        // The fail(..., 0) call below comes before the retry so the retried request can go
        // through.
        server.fail("/face/foreign", 500);
        ((RecyclerView) result.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        server.fail("/face/foreign", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry).performClick();
        // The retry has arrived once the screen's selected bitmap is the very one displayed.
        StandInRule.await(() -> result.getSelectBitmap() != null && result.getSelectBitmap() == shown(styled));
        // Index 2 is the retry: index 0 was the default style and index 1 the failed request for
        // child 2.
        assertEquals("Brazil", server.received("/face/foreign").get(2).query.get("ethnicity"));
    }
}
