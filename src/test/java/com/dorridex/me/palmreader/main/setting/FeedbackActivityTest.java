/*
 * Tests FeedbackActivity. Typed text is posted to /rest/v1/feedback with encrypted device info in
 * the mobile query parameter. Pressing submit with no text sends nothing. When the server rejects
 * the post, the screen shows a toast.
 */
package com.dorridex.me.palmreader.main.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.server.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void textIsSentWithTheDeviceInfoAndEmptyTextIsNot() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submit with empty text; idling the main looper runs any resulting work, and the single
        // request counted later proves nothing was sent.
        activity.findViewById(R.id.submit).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_content)).setText("More palm lines, please");
        activity.findViewById(R.id.submit).performClick();
        String thanks = activity.getString(R.string.feedback_submit_succ_tips);
        // The toast is awaited because the post completes off the test thread.
        StandInRule.await(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));

        List<StandInServer.Received> sent = server.received("/rest/v1/feedback");
        assertEquals(1, sent.size());
        // The body is exact JSON holding only the content field.
        assertEquals("{\"content\":\"More palm lines, please\"}", sent.get(0).body);
        // The mobile parameter is DesCipher-encrypted; once decrypted, it must include the app's
        // package name.
        assertTrue(DesCipher.decrypt(sent.get(0).query.get("mobile")).contains("\"package_name\":\"com.dorridex.me.palmreader\""));
    }

    @Test
    public void feedbackTheServerRejectsIsToldAsNotSent() throws Exception {
        // Every feedback call answers 500 from the first attempt.
        server.fail("/rest/v1/feedback", 500);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("More palm lines, please");
        activity.findViewById(R.id.submit).performClick();
        // A rejected post is reported with the feedback_no_word_tips string.
        String notSent = activity.getString(R.string.feedback_no_word_tips);
        StandInRule.await(() -> notSent.equals(ShadowToast.getTextOfLatestToast()));
        // The stat client's RetryInterceptor sends it once and retries it up to its maximum of 10.
        assertEquals(11, server.received("/rest/v1/feedback").size());
    }
}
