/*
 * Checks the exam results screens against a local ParentServer: the seeded list, the empty state
 * for another child and subject, a result's detail, the form refusing bad marks, and deleting a
 * paper photo. Setup logs in and waits for the session's student id; each test then builds the
 * results list and waits for its rows. Screens opened by a tap are built from the intent
 * AppHost.settle returns, and dialogs are found by their text because other dialogs may be showing
 * too.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.app.Dialog;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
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

/** Exam results list, empty state, detail, the form's refusal and deleting a paper. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultsTest {
    private ParentServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        AppHost.build(AppHost.settle(app));
        for (int i = 0; i < 200 && android.text.TextUtils.isEmpty(SessionUtils.getStudentId(app)); i++) idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The newest dialog still showing whose text holds the given text (home's own dialogs may pop up meanwhile). */
    private Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && AppHost.visibleText(d.getWindow().getDecorView()).toString().contains(text)) return d;
        }
        return null;
    }

    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private Activity results() throws Exception {
        Activity a = AppHost.build(new Intent(app, KotlinExamResultsActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_exam_scores);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) idle();
        return a;
    }

    @Test
    public void listShowsTheSeededScores() throws Exception {
        Activity a = results();
        String shown = AppHost.visibleText(a.getWindow().getDecorView()).toString();
        // The mark and its percentage are joined by a non-breaking space, U+00A0, so a plain space
        // would not match.
        assertTrue(shown, shown.contains("81/100\u00A0(81%)") && shown.contains("72/100\u00A0(72%)"));
    }

    @Test
    public void aChildWithoutResultsShowsTheEmptyState() throws Exception {
        Activity a = results();
        // The title opens a chooser of student and subject; the row holding both Chloe and
        // Mathematics is clicked.
        AppHost.tap(a.findViewById(R.id.layout_title));
        for (int i = 0; i < 10; i++) idle();
        RecyclerView choices = a.findViewById(R.id.rv_student_subject);
        for (int i = 0; i < choices.getChildCount(); i++) {
            String row = AppHost.visibleText(choices.getChildAt(i)).toString();
            if (row.contains("Chloe") && row.contains("Mathematics")) choices.getChildAt(i).performClick();
        }
        // Waits for a second exam_score_list request: while only the first is logged, its first
        // and last index are equal, and the loop ends once a later one appears or after 60 rounds.
        for (int i = 0; i < 60 && server.requests().lastIndexOf("parents/exam_score_list/json") == server.requests().indexOf("parents/exam_score_list/json"); i++) idle();
        for (int i = 0; i < 10; i++) idle();
        String shown = AppHost.visibleText(a.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(a.getString(R.string.exam_result_empty_title)));
        // With no results the Add button is hidden as well.
        assertEquals(View.GONE, a.findViewById(R.id.bt_add).getVisibility());
    }

    @Test
    public void detailShowsTheChosenResult() throws Exception {
        Activity a = results();
        ((RecyclerView) a.findViewById(R.id.rv_exam_scores)).getChildAt(0).performClick();
        Intent open = AppHost.settle(app);
        Activity detail = AppHost.build(open);
        RecyclerView rows = detail.findViewById(R.id.rv_detail);
        // Scrolls to row 6, the last of the seven, so the row holding the note is bound before it
        // is read.
        rows.scrollToPosition(6);
        for (int i = 0; i < 10; i++) idle();
        String shown = AppHost.visibleText(detail.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Better on word problems."));
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_papers)).getAdapter().getItemCount());
    }

    @Test
    public void marksAboveTheTotalAreRefused() throws Exception {
        Activity a = results();
        AppHost.tap(a.findViewById(R.id.bt_add));
        Activity form = AppHost.build(AppHost.settle(app));
        for (int i = 0; i < 20; i++) idle();
        ((EditText) form.findViewById(R.id.et_mark)).setText("90");
        ((EditText) form.findViewById(R.id.et_total_mark)).setText("80");
        AppHost.tap(form.findViewById(R.id.tv_action_right));
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_mark).getVisibility());
        assertFalse(server.requests().contains("student/submit_score/json"));
        // a mark too long for a whole number is refused the same way
        ((EditText) form.findViewById(R.id.et_mark)).setText("99999999999");
        ((EditText) form.findViewById(R.id.et_total_mark)).setText("100");
        AppHost.tap(form.findViewById(R.id.tv_action_right));
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_mark).getVisibility());
        // The submit request is still absent, so neither refused attempt reached the server.
        assertFalse(server.requests().contains("student/submit_score/json"));
    }

    @Test
    public void deletingAPaperRemovesItOnTheServer() throws Exception {
        Activity a = results();
        ((RecyclerView) a.findViewById(R.id.rv_exam_scores)).getChildAt(0).performClick();
        Activity detail = AppHost.build(AppHost.settle(app));
        AppHost.tap(detail.findViewById(R.id.tv_action_right));
        Activity form = AppHost.build(AppHost.settle(app));
        for (int i = 0; i < 20; i++) idle();
        RecyclerView papers = form.findViewById(R.id.rv_papers);
        // The stored date is yyyy-MM-dd; substrings 8 to 10, 5 to 7 and 0 to 4 rebuild it as
        // dd/MM/yyyy, the form the screen must show.
        String date = server.state().getAsJsonArray("exam_scores").get(1).getAsJsonObject().get("exam_date").getAsString();
        assertTrue(AppHost.visibleText(form.getWindow().getDecorView()).contains(
                date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4)));
        // Deletes the second paper and confirms in the dialog found by the delete_result_paper
        // text.
        AppHost.tap(papers.getChildAt(1).findViewById(R.id.iv_delete));
        ((AlertDialog) dialogShowing(form.getString(R.string.delete_result_paper))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the delete request, then ten more rounds so the form can apply the reply.
        for (int i = 0; i < 60 && !server.requests().contains("student/delete_exam_image/json"); i++) idle();
        for (int i = 0; i < 10; i++) idle();
        JsonObject e8002 = server.state().getAsJsonArray("exam_scores").get(1).getAsJsonObject();
        assertEquals(1, e8002.getAsJsonArray("image_files").size());
        // Only the image with id 8103 remains on the server, while the form's paper list still
        // reports two items.
        assertEquals("8103", e8002.getAsJsonArray("image_files").get(0).getAsJsonObject().get("exam_score_image_id").getAsString());
        assertEquals(2, papers.getAdapter().getItemCount());
    }
}
