/*
 * Clicks each row of the setting screen and checks the intent it starts. The rows open
 * FeedbackActivity, ACTION_VIEW intents carrying the AppDirectories terms and privacy URLs, and
 * SubscribeActivity with the setting entrance.
 */
package com.dorridex.me.palmreader.main.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.subscribe.SubscribeActivity;
import com.dorridex.me.palmreader.util.AppDirectories;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingNavigationTest {

    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Assigned inside the test before click runs, since click reads it.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Clicks, runs pending main-looper work, and takes the next started intent off the queue, or
     * null if nothing was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenFeedbackTermsPrivacyAndTrial() throws Exception {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits for the setting_click event to reach the server, so setup tracking is done before
        // any clicks.
        StandInRule.await(() -> server.tracked("setting_click") != null);
        assertEquals(FeedbackActivity.class.getName(), click(R.id.rly_feedback).getComponent().getClassName());

        Intent terms = click(R.id.rly_term);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The URL travels as the intent's data, leaving the system to pick the viewer.
        assertEquals(AppDirectories.INSTANCE.getUserAgreementUrl(), terms.getDataString());
        Intent privacy = click(R.id.rly_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppDirectories.INSTANCE.getPrivacyPolicyUrl(), privacy.getDataString());

        Intent trial = click(R.id.subs_try_free);
        assertEquals(SubscribeActivity.class.getName(), trial.getComponent().getClassName());
        // extra_entrance tells the subscribe screen it was opened from settings.
        assertEquals("setting", trial.getStringExtra("extra_entrance"));
    }
}
