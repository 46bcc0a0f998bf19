/*
 * Drives the feedback screen end to end against a local ParentServer. Setup opens home, switches
 * to the Account tab, taps the feedback entry and keeps the activity that results.
 * pickImageFromGallery goes through the add-image dialog and answers the gallery and crop requests
 * with a generated PNG, then polls until the image list grows. send types a message, taps the
 * action and polls for a dialog. The tests then check what the server recorded, or that it
 * received nothing.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belritec.parent.activities.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the Account tab: a message with a gallery image, cropped, reaches the server; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Started fresh before each test and stopped after it; its recorded state and request list are
     * what the assertions read.
     */
    private ParentServer server;
    private Activity feedback;

    @Before
    public void openFeedback() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        // Runs queued main-looper work so the Account tab's views exist before the feedback entry
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_feedback));
        // settle hands back the Intent the tap started, and build turns it into a live activity;
        // the type check fails setup if the tap opened some other screen.
        feedback = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(feedback instanceof FeedbackActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pickImageFromGallery() throws Exception {
        // Granted before the tap, so the add-image flow runs with storage permission already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = feedback.findViewById(R.id.rv_images);
        // Position 0 of the image list holds the add control; tapping it opens a dialog whose
        // gallery option is chosen next.
        AppHost.tap(images.getChildAt(0).findViewById(R.id.v_add));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery));
        // A real 40 by 30 PNG is written to the cache directory, so the result handed back points
        // at a file that can be decoded and cropped.
        File png = new File(feedback.getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(feedback);
        // Answers the gallery request the activity started with RESULT_OK and the file Uri, as a
        // picker would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The gallery result makes the activity start a second request, the crop. It is built as a
        // real activity, and its own result code and data are fed back to the feedback screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Activity cropper = AppHost.build(crop);
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clears the tracked dialogs so the wait in send only sees a dialog raised by sending, not
        // the leftover picker dialog.
        ShadowDialog.reset();
        // Polls up to 400 rounds, 50 ms apart (about 20 seconds), until the list goes from one
        // item to two, giving image work off the main thread time to finish.
        for (int i = 0; i < 400 && images.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void send(String message) throws Exception {
        ((EditText) feedback.findViewById(R.id.et_message)).setText(message);
        AppHost.tap(feedback.findViewById(R.id.tv_action_right));
        // Waits up to 400 rounds for any dialog to appear. It stops early but does not fail if
        // none shows, so each caller asserts on the outcome itself.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void messageWithACroppedImageReachesTheServer() throws Exception {
        pickImageFromGallery();
        send("The weekly report is great.");
        String sentMessage = feedback.getString(R.string.message_feeback_sent);
        // A dialog can be showing before the success text is in it, so polling continues until
        // that text is visible.
        for (int i = 0; i < 400 && !AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sentMessage); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The server keeps submitted feedback in an array, and index 0 is the only submission made
        // in this test.
        JsonObject sent = server.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("The weekly report is great.", sent.get("message").getAsString());
        // the image the list shows (the crop, turned upright) is what arrives, under its own name and size
        File shown = new File(((app.ui.adapter.ImageListAdapter) ((RecyclerView) feedback.findViewById(R.id.rv_images)).getAdapter()).getMImagePaths().get(0).getPath());
        JsonObject attachment = sent.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("attachments").size());
        assertEquals(shown.getName(), attachment.get("name").getAsString());
        assertEquals(shown.length(), attachment.get("size").getAsLong());
        assertTrue(shown.length() > 0);
        assertEquals("2.14.0", sent.get("app_version").getAsString());
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sentMessage));
    }

    @Test
    public void emptyMessageIsRefusedAndNothingIsSent() throws Exception {
        // A lone space is expected to be refused just like an empty message.
        send(" ");
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_error_message).getVisibility());
        // The request log is checked by endpoint path, showing that validation stopped the call
        // before any network request.
        assertFalse(server.requests().contains("misc/submit_feedback/json"));
    }
}
