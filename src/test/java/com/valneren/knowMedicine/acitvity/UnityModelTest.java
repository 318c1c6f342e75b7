/*
 * Robolectric tests for the 3D-model button on the detail screen. Each test feeds herb JSON to the
 * detail screen and taps the button. When the "model" URL points at the rule's local service, the
 * file is downloaded into BTSJ_recognition on external storage and the progress dialog reads 100%.
 * UnityPlayerActivity then starts with the herb's name and content. A second tap after the service
 * stops must still open the player. A missing model, an unreachable server, a refused request or a
 * body cut short each give a toast, start no activity and leave no model file behind.
 */
package com.valneren.knowMedicine.acitvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneren.knowMedicine.R;
import com.valneren.knowMedicine.view.BackUnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityModelTest {

    @Rule
    public ServiceRule mService = new ServiceRule();

    /**
     * Builds a one-herb JSON array for gancao. The argument is spliced in just before the closing
     * brace, so it must be empty or begin with a comma, as in ",\"model\":\"<url>\"".
     */
    static String herb(String model) {
        return "[{\"py_name\":\"gancao\",\"drug_name\":\"甘草\",\"content\":\"性味@功效\"" + model + "}]";
    }

    /**
     * The toast is reset first so that an older toast cannot end the wait early. The wait ends on
     * either outcome: a started activity or a toast. peekNextStartedActivity leaves the intent
     * queued for the caller's getNextStartedActivity.
     */
    static ShadowActivity tapUnity(String data) throws Exception {
        DetailDisplayActivity activity = DetailDisplayActivityTest.open(data);
        final ShadowActivity shadow = shadowOf(activity);
        ShadowToast.reset();
        activity.findViewById(R.id.imgUnity).performClick();
        MainActivityTest.waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadow;
    }

    @Test
    public void downloadsTheModelOnceAndOpensIt() throws Exception {
        String data = herb(",\"model\":\"" + mService.service.address() + "/model/gancao\"");
        Intent unity = tapUnity(data).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());
        assertEquals("gancao", unity.getStringExtra("name"));
        assertEquals("性味@功效", unity.getStringExtra("content"));
        File model = new File(Environment.getExternalStorageDirectory(), "BTSJ_recognition/gancao");
        // 64 * 1024 bytes is the full model body the local service sends, so this checks that the
        // whole download reached the file.
        assertEquals(64 * 1024, Files.readAllBytes(model.toPath()).length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // With the service stopped, the second tap can only succeed from the file kept by the
        // first download. Idling the main looper is enough here because no network wait is
        // expected.
        mService.service.stop();
        DetailDisplayActivity activity = DetailDisplayActivityTest.open(data);
        activity.findViewById(R.id.imgUnity).performClick();
        shadowOf(getMainLooper()).idle();
        unity = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());

        // Builds the player from the very intent that was started, so its extras are the ones
        // checked above.
        UnityPlayerActivity player = Robolectric.buildActivity(UnityPlayerActivity.class, unity).setup().get();
        assertTrue(((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0) instanceof BackUnityPlayer);
    }

    @Test
    public void aHerbWithNoModelOrAnUnreachableOneGivesAToast() throws Exception {
        // An empty argument gives herb JSON with no "model" field at all.
        tapUnity(herb(""));
        assertEquals("暂无3D模型，敬请期待", ShadowToast.getTextOfLatestToast());

        String address = mService.service.address();
        mService.service.stop();
        // The address was read before stopping, so the URL points at a port that no longer
        // answers.
        ShadowActivity shadow = tapUnity(herb(",\"model\":\"" + address + "/model/gancao\""));
        assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void aRefusedOrBrokenDownloadGivesAToastAndKeepsNoModel() throws Exception {
        // Port 0 lets the system pick a free port. The handler announces 64 KiB, writes only 1 KiB
        // and then throws, so the client sees a truncated body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 64 * 1024);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        broken.start();
        String[] models = {mService.service.address() + "/model/danggui", "http://127.0.0.1:" + broken.getAddress().getPort() + "/model/gancao"};
        try {
            for (String model : models) {
                ShadowActivity shadow = tapUnity(herb(",\"model\":\"" + model + "\""));
                assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadow.getNextStartedActivity());
                // Checked after each case, so a partly written file from either failure would fail
                // the test.
                assertFalse(new File(Environment.getExternalStorageDirectory(), "BTSJ_recognition/gancao").exists());
            }
        } finally {
            // Stopping in finally frees the broken server's port even when an assertion fails.
            broken.stop(0);
        }
    }
}
