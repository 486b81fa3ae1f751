/*
 * Runs the hand, future and foreign recognize screens through their camera, permission and album
 * paths. setUp resets app state and registers the two cameras; open() builds a screen, keeps its
 * controller and idles the main looper. Tests either grant the camera through the shadow
 * application before opening, or let the screen ask and then refuse in AndPermission's
 * BridgeActivity, and then check the CameraView, the capture controls and the permission dialog.
 * The album test registers a gallery activity so that the pick intent resolves, then feeds
 * cancelled and successful picks back.
 */
package com.dorridex.me.palmreader.main.recognize;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.camera.CameraView;
import com.dorridex.me.palmreader.main.recognize.foreignRecognize.ForeignRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.futureRecognize.FutureRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.handRecognize.HandRecognizeActivity;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three recognize screens over a host with a back camera (id 0) and a front camera (id 1).
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeScreensTest {

    /**
     * Order matters: the album test takes subList(1, 3), the future and foreign screens, and the
     * switch check skips the hand screen.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            HandRecognizeActivity.class, FutureRecognizeActivity.class, ForeignRecognizeActivity.class);

    /**
     * The controller of the last screen open() built, kept so the album test can pause and stop
     * it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1, and each is also used as the
        // camera id, so a view's facing can be compared with the id last opened.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    private Activity open(Class<? extends Activity> screen) {
        controller = Robolectric.buildActivity(screen).setup();
        // Runs what the screen posted during setup before the test looks at it.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static CameraView camera(Activity activity) {
        return activity.findViewById(R.id.camera_preview);
    }

    private static void grantCamera() {
        // Granted before open(), so the screen finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The user refuses the camera in AndPermission's bridge screen that the request opened. */
    private static void refuseCamera(Activity activity) throws InterruptedException {
        Intent bridge = null;
        // Up to 50 polls of 100 ms for the start of AndPermission's bridge activity.
        for (int i = 0; i < 50 && bridge == null; i++) {
            Thread.sleep(100);
            bridge = shadowOf(activity).getNextStartedActivity();
        }
        // resolveActivity finds the bridge only if the app's manifest declares it.
        assertNotNull("the app registers AndPermission's bridge", activity.getPackageManager().resolveActivity(bridge, 0));
        BridgeActivity asking = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // The refusal is delivered to the bridge as the system would report it; idling then lets
        // the screen react to the denial.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void grantedCameraOpensAndSwitchTogglesFacing() {
        grantCamera();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            CameraView camera = camera(activity);
            assertTrue(screen.getSimpleName(), camera.isCameraOpened());
            assertEquals(camera.getFacing(), ShadowCamera.getLastOpenedCameraId());
            if (screen != HandRecognizeActivity.class) {
                int facing = camera.getFacing();
                click(activity, R.id.camera_reserve);
                // 1 - facing swaps 0 and 1: back (0) becomes front (1), and front becomes back.
                assertEquals(1 - facing, camera.getFacing());
                assertTrue(camera.isCameraOpened());
                assertEquals(1 - facing, ShadowCamera.getLastOpenedCameraId());
            }
        }
    }

    @Test
    public void withoutCameraTakePhotoDoesNothingAndRetryOpensPermissionSettings() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            refuseCamera(activity);
            TextView tips = activity.findViewById(R.id.take_photo_tips);
            CharSequence before = tips.getText();
            // With no camera, take-photo must leave the tips text and the button as they were.
            click(activity, R.id.camera_take_photo);
            assertFalse(camera(activity).isCameraOpened());
            assertEquals(before, tips.getText());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_take_photo).getVisibility());

            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog is the newest dialog shown, so each pass checks the dialog that this
            // screen's refusal opened.
            assertTrue(screen.getSimpleName(), dialog instanceof CommonPermissionDialog && dialog.isShowing());
            dialog.findViewById(R.id.dialog_retry).performClick();
            // Retry must start the app details settings for a result, on this app's package: URI.
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
            // Back from the settings screen still without the camera, the camera stays closed.
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertFalse(camera(activity).isCameraOpened());
            dialog.dismiss();
        }
    }

    @Test
    public void albumPicksWith10001AndACancelledPickReturnsToCapture() throws Exception {
        grantCamera();
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pickImage = new IntentFilter(Intent.ACTION_PICK);
        pickImage.addCategory(Intent.CATEGORY_DEFAULT);
        pickImage.addDataType("image/*");
        // The activity is added before its filter, since the shadow package manager attaches
        // filters only to an activity it already knows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pickImage);
        for (Class<? extends Activity> screen : SCREENS.subList(1, 3)) {
            Activity activity = open(screen);
            click(activity, R.id.camera_album);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            // 10001 is the request code that the screen's pick must use.
            assertEquals(10001, pick.requestCode);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());

            // Pausing and stopping stand for the screen going behind the picker; the camera must
            // close.
            controller.pause().stop();
            assertFalse(camera(activity).isCameraOpened());
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            // A cancelled pick, delivered to the stopped screen, must reopen the camera, keep the
            // crop image hidden and show take-photo again.
            assertTrue(screen.getSimpleName(), camera(activity).isCameraOpened());
            assertEquals(View.GONE, activity.findViewById(R.id.future_crop_img).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_take_photo).getVisibility());

            // A picked image hides the preview; a next pick cancelled shows it again.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/9")));
            // Hiding is read from the preview's alpha, 0 after the pick and 1 after the cancel,
            // with no tolerance.
            assertEquals(0f, camera(activity).getAlpha(), 0f);
            // The second pick's result is delivered with the first pick's intent; the start that
            // this click records is not read.
            click(activity, R.id.camera_album);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            assertEquals(1f, camera(activity).getAlpha(), 0f);
        }
    }
}
