/*
 * A JUnit rule that starts StandInServer before each test and stops it after, plus the helpers the
 * tests share. before() needs the palmreader.api.url and palmreader.stat.url system properties, on
 * whose ports the server listens; after() stops it and empties the connection pools of the app's
 * two Retrofit clients. The instance methods query or steer the running server, while the static
 * ones drive the main looper, build JPEGs and act on screens.
 */
package com.dorridex.me.palmreader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.main.subscribe.SubscribeInnerActivity;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.server.StandInServer;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

/**
 * Runs the API and stat stand-in (stubs/.../server/StandInServer) on the ports of the two URLs
 * that surefire sets, for one test; with the helpers the network tests share.
 */
public final class StandInRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Only the ports are read; URI.getPort returns -1 when a URL names none.
        server = StandInServer.start(URI.create(System.getProperty("palmreader.api.url")).getPort(),
                URI.create(System.getProperty("palmreader.stat.url")).getPort());
    }

    @Override
    protected void after() {
        server.stop();
        // The app's clients are kept between tests: drop their connections to this server.
        for (Retrofit retrofit : new Retrofit[]{RetrofitClient.getApiRetrofit(), RetrofitClient.getStatRetrofit()}) {
            ((OkHttpClient) retrofit.callFactory()).connectionPool().evictAll();
        }
    }

    /** Requests whose path ends with pathEnd get the HTTP status, with a short text body, until status 0 is set. */
    public void fail(String pathEnd, int status) {
        server.fail(pathEnd, status);
    }

    /** The received requests whose path ends with pathEnd. */
    public List<StandInServer.Received> received(String pathEnd) {
        List<StandInServer.Received> list = new ArrayList<>();
        // The loop only reads, so later calls return the same requests again, in the server's
        // order.
        for (StandInServer.Received r : server.received()) {
            if (r.path.endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The Stat body the stat server received for event, and its decrypted mobile parameter, or null. */
    public JsonObject[] tracked(String event) {
        // The first stat post whose event matches wins, so a repeated event returns its earliest
        // post.
        for (StandInServer.Received r : received("/rest/v1/stat/collect")) {
            JsonObject stat = JsonParser.parseString(r.body).getAsJsonObject();
            if (event.equals(stat.get("event").getAsString())) {
                // Index 0 is the posted body; index 1 is the mobile query parameter, decrypted
                // with DesCipher and parsed as JSON.
                return new JsonObject[]{stat, JsonParser.parseString(DesCipher.decrypt(r.query.get("mobile"))).getAsJsonObject()};
            }
        }
        return null;
    }

    /** Runs the main looper until done is true, for up to 10 s (replies arrive on other threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        // 500 rounds of 20 ms give the 10 s; done is tested before each sleep, so a condition that
        // is already true costs no wait, and each round idles the main looper so callbacks posted
        // from network threads run.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Runs the main looper past the launch screen's 500 ms route, then waits up to 5 s for the activity it starts, or null. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // This moves Robolectric's clock, not real time, so the 500 ms route runs at once with 100
        // ms to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = null;
        // Then up to 50 polls of 100 ms of real time; getNextStartedActivity removes the intent it
        // returns, so each start is reported once.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** A JPEG in equal bands of the given colours, top to bottom, written to path if not null. */
    public static byte[] jpeg(String path, int... colours) throws Exception {
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 64; x++) {
                // Row y takes colour index y * n / 96 in integer division: with two colours rows 0
                // to 47 get the first and rows 48 to 95 the second; at least one colour is needed.
                image.setRGB(x, y, colours[y * colours.length / 96]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        if (path != null) {
            // path needs a parent directory, as getParentFile() of a bare name is null.
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream file = new FileOutputStream(path)) {
                file.write(out.toByteArray());
            }
        }
        return out.toByteArray();
    }

    /** Every shown text under view, joined by newlines. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither TextView nor
        // ViewGroup return an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * The result screen's unlock button opens the in-flow paywall, whose purchase (the billing
     * stand-in set to succeed) returns its result to the screen.
     */
    public static void unlock(Activity screen, int unlockButton) {
        screen.findViewById(unlockButton).performClick();
        // The click must have started the paywall for a result; its intent builds the paywall and
        // later routes the result back.
        Intent paywall = shadowOf(screen).getNextStartedActivityForResult().intent;
        SubscribeInnerActivity inner = Robolectric.buildActivity(SubscribeInnerActivity.class, paywall).setup().get();
        // Set between building the paywall and clicking its button, so the purchase that click
        // starts succeeds with order id order-1.
        BillingHelper.succeedNextPurchaseForTest("order-1");
        inner.findViewById(R.id.btn_go).performClick();
        // Idling delivers the purchase outcome, after which the paywall must have called finish().
        shadowOf(getMainLooper()).idle();
        assertTrue(inner.isFinishing());
        // The two activities were built apart, so the paywall's result code and data are handed to
        // the screen explicitly.
        shadowOf(screen).receiveResult(paywall, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
    }
    /** Save shows its toast; share saves again and opens a chooser on that JPEG through the FileProvider. */
    public static void saveAndShare(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.download).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(screen.getString(R.string.result_image_save_succ), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT is the send intent, whose EXTRA_STREAM is the content Uri of
        // the shared file.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorridex.me.palmreader.fileProvider", shared.getAuthority());
        // The Uri's last path segment must name a decodable image in the image cache dir, which
        // ties the provider path to the saved file.
        assertNotNull(ImageIO.read(new File(AppDirectories.INSTANCE.getImageCacheDir(), shared.getLastPathSegment())));
    }
}
