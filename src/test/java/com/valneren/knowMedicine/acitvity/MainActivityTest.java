/*
 * Robolectric tests for MainActivity's pick-and-recognise flow, run against the service that
 * ServiceRule starts. pick opens a fresh MainActivity, taps a control, checks the picker Intent
 * and returns one picture as the picker's result. waitFor then polls the main looper until a
 * started activity or a toast shows the outcome. The tests cover both capture routes with a real
 * PNG, and the album route with an empty file.
 */
package com.valneren.knowMedicine.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.valneren.knowMedicine.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServiceRule mService = new ServiceRule();

    /** Runs the main looper until done says so, or 10 s have passed. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round sleeps 50 ms so the background request can progress, then idles the main
        // looper so handler messages are delivered. On timeout it returns silently, leaving the
        // caller's asserts to fail.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Taps a control of MainActivity and hands the picture back as the picker's result. */
    static ShadowActivity pick(int control, File picture) throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(control).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()))));
        // Peeking leaves the started Intent in the queue, so the caller can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadow;
    }

    @Test
    public void recognisesAPictureAndOpensTheDetailScreen() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "renshen_01.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 PNG, so decoding succeeds and the photo route has something to crop.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int control : new int[]{R.id.tvPhoto, R.id.tvAlbum}) {
            Intent detail = pick(control, picture).getNextStartedActivity();
            assertEquals(DetailDisplayActivity.class.getName(), detail.getComponent().getClassName());
            // The path extra is the picked file even for the photo route, because MainActivity
            // stores the original path, not the cropped copy.
            assertEquals(picture.getAbsolutePath(), detail.getStringExtra("path"));
            JSONArray data = new JSONArray(detail.getStringExtra("data"));
            assertEquals(3, data.length());
            assertEquals("renshen", data.getJSONObject(0).getString("py_name"));
            // The model address must begin with the address of the service this run started.
            assertTrue(data.getJSONObject(0).getString("model").startsWith(mService.service.address()));
        }
        // The photo (type 0) uploads its centre, cropped into the cache folder.
        assertTrue(new File(Robolectric.setupActivity(MainActivity.class).getCacheDir(), picture.getName()).exists());
    }

    @Test
    public void anEmptyPictureShowsTheServiceMessage() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "empty.jpg");
        // createNewFile gives a zero-byte file that the album route uploads unchanged, so the
        // toast must show the service's message.
        assertTrue(picture.createNewFile());
        ShadowActivity shadow = pick(R.id.tvAlbum, picture);
        assertEquals("图片为空，请重新选择", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }
}
