/*
 * Checks palm reading. The presenter posts the saved palm photo to /rest/v1/palm/report. On
 * success, the recognize screen finishes and starts HandResultActivity with a HandReport extra,
 * and every score and line text must appear on that screen beneath its still-visible overlay. When
 * the photo is not an image, a ConfirmDialog shows and the screen stays open.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.result.HandResultActivity;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
import com.dorridex.me.palmreader.widget.ConfirmDialog;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PalmReadingTest {

    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Built fresh in setUp for every test, with its started queue cleared so
     * getNextStartedActivity yields only the result screen.
     */
    private HandRecognizeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(HandRecognizeActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Calls the private mPresenter by reflection on the fixed palm path; each test writes that
     * file first.
     */
    private void recognize() {
        HandRecognizePresenter presenter = ReflectionHelpers.getField(activity, "mPresenter");
        presenter.recognize(AppConstants.PALM_IMAGE_PATH, true);
    }

    @Test
    public void palmPhotoIsReadAndItsReportShownUnderTheOverlay() throws Exception {
        // Bright top (heart line), mid-grey middle (head line), dark bottom (life line).
        StandInRule.jpeg(AppConstants.PALM_IMAGE_PATH, 0xF0F0F0, 0x808080, 0x101010);
        recognize();
        // Finishing is the success signal: the screen closes after starting the result screen.
        StandInRule.await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, server.received("/rest/v1/palm/report").size());

        HandReport report = next.getParcelableExtra("extra_hand_result");
        assertTrue(report.toString(), report.getHeart_score() > report.getHead_score() && report.getHead_score() > report.getLife_score());
        HandResultActivity result = Robolectric.buildActivity(HandResultActivity.class, next).setup().get();
        // Joins the text of every view under the decor view, so each value can be found without
        // knowing which view shows it.
        String texts = StandInRule.texts(result.getWindow().getDecorView());
        for (Object shown : new Object[]{report.getHeart_score(), report.getHead_score(), report.getLife_score(),
                report.getHeart_line(), report.getHead_line(), report.getLife_line()}) {
            assertTrue(shown + " in " + texts, texts.contains(shown.toString()));
        }
        // Nothing unlocks the overlay here, so it stays visible over the report.
        assertEquals(View.VISIBLE, result.findViewById(R.id.subs_bg).getVisibility());
    }

    @Test
    public void failedReplyShowsScanFailDialog() throws Exception {
        // Text instead of image data: the request is still made once, and the failure leaves the
        // screen open.
        try (FileOutputStream out = new FileOutputStream(AppConstants.PALM_IMAGE_PATH)) {
            out.write("not a picture".getBytes());
        }
        recognize();
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, server.received("/rest/v1/palm/report").size());
    }
}
