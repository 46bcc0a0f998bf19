/*
 * Drives the add and edit paths of the exam result form against a local ParentServer and reads the
 * saved record back from the server state. The form is reached from the results list, and topics
 * and paper photos come back from activities it starts for a result. Robolectric only records
 * started intents, so each one is built by hand with AppHost and each result is passed back with
 * giveBack; the crop screen answers the camera before the camera answers the form. Waits are
 * polling loops over idle, capped in rounds so a missing screen fails an assertion instead of
 * hanging.
 */
package com.belritec.parent;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.app.Dialog;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import java.util.function.Predicate;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.KotlinExamResultsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.prefs.SessionUtils;
import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an exam result (marks, a topic, a paper photo from the camera) and editing one. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultFormTest {
    private ParentServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        AppHost.build(AppHost.settle(app));
        // Polls up to 200 rounds, at least ten seconds of sleep, until the session holds a student
        // id.
        for (int i = 0; i < 200 && android.text.TextUtils.isEmpty(SessionUtils.getStudentId(app)); i++) idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The newest dialog still showing that is the one wanted (home's own dialogs may pop up meanwhile). */
    private Dialog dialogShowing(Predicate<Dialog> wanted) {
        // Idles first so a dialog just asked for is shown and laid out, then walks the shown
        // dialogs newest first and returns the first still showing that passes the test, or null,
        // which makes the caller's next call throw.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the dialog out
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && wanted.test(shown.get(i))) return shown.get(i);
        }
        return null;
    }

    /**
     * Runs every main-looper task already due, then sleeps 50 ms of real time for work that does
     * not run on the main looper.
     */
    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Builds the results list and waits up to 100 rounds until it has at least one row.
     */
    private Activity results() throws Exception {
        Activity a = AppHost.build(new Intent(app, KotlinExamResultsActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_exam_scores);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) idle();
        return a;
    }

    /**
     * Taps Add, builds the form that tap started and gives it 20 rounds to load.
     */
    private Activity form(Activity results) throws Exception {
        AppHost.tap(results.findViewById(R.id.bt_add));
        Activity form = AppHost.build(AppHost.settle(app));
        for (int i = 0; i < 20; i++) idle();
        return form;
    }

    private Activity runFor(Intent started) throws Exception {
        Activity callee = AppHost.build(started);
        for (int i = 0; i < 10; i++) idle();
        return callee;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private void giveBack(Activity caller, Intent started, Activity callee) throws Exception {
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        for (int i = 0; i < 20; i++) idle();
    }

    /**
     * True only once the server has logged the upload request and the form no longer shows
     * "Uploading...", so an upload still in progress counts as not done.
     */
    private boolean papersUploaded(Activity form) {
        List<String> shown = AppHost.visibleText(form.getWindow().getDecorView());
        return server.requests().contains("student/upload_exam_image/json") && !shown.contains("Uploading...");
    }

    @Test
    public void addingAResultWithATopicAndAPhotoSavesBoth() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity form = form(results());
        RecyclerView types = form.findViewById(R.id.rv_types);
        for (int i = 0; i < 100 && types.getChildCount() == 0; i++) idle();
        // Picks the second exam type row, then saves with no date, so the date error must show.
        AppHost.tap(types.getChildAt(1));
        AppHost.tap(form.findViewById(R.id.tv_action_right));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_date).getVisibility());
        AppHost.tap(form.findViewById(R.id.v_date_input));
        DatePickerDialog picker = (DatePickerDialog) dialogShowing(d -> d instanceof DatePickerDialog);
        // DatePicker months count from zero, so month 2 below is March; with last year's year the
        // server must store year-03-05, zero-padded.
        int year = java.time.LocalDate.now().getYear() - 1;
        picker.updateDate(year, 2, 5); // sent as yyyy-M-d: "<year>-3-5"
        AppHost.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertEquals(View.GONE, form.findViewById(R.id.tv_error_date).getVisibility());
        ((EditText) form.findViewById(R.id.et_mark)).setText("45");
        ((EditText) form.findViewById(R.id.et_total_mark)).setText("50");

        AppHost.tap(form.findViewById(R.id.v_topics_button));
        Intent pick = AppHost.settle(app);
        // The topic picker is built from the intent settle returned after the button tap.
        Activity topics = runFor(pick);
        RecyclerView rows = topics.findViewById(R.id.rv_data);
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) idle();
        AppHost.tap(rows.getChildAt(0));
        AppHost.tap(topics.findViewById(R.id.tv_action_right));
        for (int i = 0; i < 10; i++) idle();
        // The picker's result, with its first topic row chosen, goes back to the form.
        giveBack(form, pick, topics);

        // The first slot of the papers list holds the add control; its chooser is the showing
        // dialog that has a camera option.
        AppHost.tap(((RecyclerView) form.findViewById(R.id.rv_papers)).getChildAt(0).findViewById(R.id.v_add));
        idle();
        AppHost.tap(dialogShowing(d -> d.findViewById(R.id.tv_select_camera) != null).findViewById(R.id.tv_select_camera));
        Intent shoot = AppHost.settle(app);
        Activity camera = runFor(shoot);
        AppHost.tap(camera.findViewById(R.id.iv_capture));
        Intent crop = AppHost.settle(app);
        // The crop screen answers the camera first, and only then does the camera answer the form,
        // the reverse of the order they were started in.
        giveBack(camera, crop, runFor(crop));
        giveBack(form, shoot, camera);
        // Up to 100 rounds wait for papersUploaded before Save is tapped.
        for (int i = 0; i < 100 && !papersUploaded(form); i++) idle();

        AppHost.tap(form.findViewById(R.id.tv_action_right));
        // Save asks for confirmation; the dialog is the one whose message holds the
        // save_exam_result text followed by a question mark, and its positive button is tapped.
        AppHost.tap(((AlertDialog) dialogShowing(d -> d.findViewById(android.R.id.message) != null
                && AppHost.visibleText(d.getWindow().getDecorView()).contains(form.getString(R.string.save_exam_result) + "?"))).getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 60 && !form.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The edit test counts three stored scores, so the new record is expected at index 3.
        JsonObject saved = server.state().getAsJsonArray("exam_scores").get(3).getAsJsonObject();
        assertEquals("45", saved.get("marks").getAsString());
        assertEquals(year + "-03-05", saved.get("exam_date").getAsString());
        assertEquals(1, saved.getAsJsonArray("topic_ids").size());
        assertEquals(1, saved.getAsJsonArray("image_files").size());
    }

    @Test
    public void editingAResultUpdatesItAndTheDetail() throws Exception {
        // Opens the first list row's detail and its edit action, then waits for the exam types and
        // the already chosen topics to load before the mark is changed to 90.
        Activity a = results();
        AppHost.tap(((RecyclerView) a.findViewById(R.id.rv_exam_scores)).getChildAt(0));
        Activity detail = AppHost.build(AppHost.settle(app));
        AppHost.tap(detail.findViewById(R.id.tv_action_right));
        Intent edit = AppHost.settle(app);
        Activity form = runFor(edit);
        RecyclerView types = form.findViewById(R.id.rv_types);
        for (int i = 0; i < 100 && types.getChildCount() == 0; i++) idle();
        RecyclerView chosen = form.findViewById(R.id.rv_topics_selected);
        for (int i = 0; i < 100 && chosen.getChildCount() == 0; i++) idle();
        ((EditText) form.findViewById(R.id.et_mark)).setText("90");
        AppHost.tap(form.findViewById(R.id.tv_action_right));
        AppHost.tap(((AlertDialog) dialogShowing(d -> d.findViewById(android.R.id.message) != null
                && AppHost.visibleText(d.getWindow().getDecorView()).contains(form.getString(R.string.save_exam_result) + "?"))).getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 60 && !form.isFinishing(); i++) idle();
        // The form's result goes back to the detail, which must then show the new mark.
        giveBack(detail, edit, form);
        // The first list row is the second stored score; the edit replaces its marks and the count
        // stays at three.
        JsonObject e8002 = server.state().getAsJsonArray("exam_scores").get(1).getAsJsonObject();
        assertEquals("90", e8002.get("marks").getAsString());
        assertEquals(3, server.state().getAsJsonArray("exam_scores").size());
        ((RecyclerView) detail.findViewById(R.id.rv_detail)).scrollToPosition(4);
        idle();
        assertTrue(AppHost.visibleText(detail.getWindow().getDecorView()).contains("90/100 90%"));
    }
}
