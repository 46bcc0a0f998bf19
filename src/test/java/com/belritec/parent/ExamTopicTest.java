/*
 * Covers the exam-and-topics screen reached from the home tab's quick-create path, and its topic
 * picker, against a local ParentServer. Setup calls makePremium, removes the first seeded study
 * plan, logs in, then taps start, No and Yes on home. The intent that Yes started is kept in
 * examRequest, built into the screen, and reused to build a second copy and to answer home. Topic
 * choices come back through pickTopics, which builds the picker by hand and returns its result to
 * the screen.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.ExamTopicActivity;
import com.belritec.parent.activities.KotlinTopicsSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exam and topics from the tab's quick-create "Yes", with the topic picker. */
@RunWith(RobolectricTestRunner.class)
public class ExamTopicTest {
    private ParentServer server;
    private ExamTopicActivity exam;
    private Activity home;
    private Intent examRequest;

    @Before
    public void openExamAndTopics() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
        server.state().getAsJsonArray("study_plans").remove(0);
        AppHost.logIn(server);
        home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
        AppHost.tap(home.findViewById(R.id.btn_start_study_plan));
        AppHost.settle(RuntimeEnvironment.getApplication());
        AppHost.tap(home.findViewById(R.id.bt_no));
        AppHost.settle(RuntimeEnvironment.getApplication());
        AppHost.tap(home.findViewById(R.id.bt_yes));
        examRequest = AppHost.settle(RuntimeEnvironment.getApplication());
        exam = (ExamTopicActivity) AppHost.build(examRequest);
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aServerErrorOnTheSchoolsOrTopicsOffersARetry() throws Exception {
        // The seeded schools and topics become plain strings before a second screen is built from
        // the same intent; both its sections must then show their retry layout.
        server.state().addProperty("schools", "unreadable");
        server.state().addProperty("topics", "unreadable");
        ExamTopicActivity failed = (ExamTopicActivity) AppHost.build(examRequest);
        // Forty rounds of idle plus a 50 ms sleep give the failing loads time to come back.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(failed.findViewById(R.id.rl_school).findViewById(R.id.rl_loading_refresh_layout).isShown());
        assertTrue(failed.findViewById(R.id.layout_topic).findViewById(R.id.rl_loading_refresh_layout).isShown());
    }

    /**
     * Builds the picker from the intent the screen just started, clicks each given adapter row
     * with an idle before it so its holder is bound, confirms, and returns the picker's data with
     * RESULT_OK rather than the picker's own code.
     */
    private void pickTopics(int... rows) throws Exception {
        AppHost.tap(exam.findViewById(R.id.tv_select_topic));
        Intent pick = shadowOf(exam).getNextStartedActivity();
        KotlinTopicsSelectActivity picker = (KotlinTopicsSelectActivity) AppHost.build(pick);
        RecyclerView list = picker.findViewById(R.id.rv_data);
        for (int row : rows) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        picker.findViewById(R.id.tv_action_right).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(exam).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void examAndTopicsSubmitsTheChoicesToTheServer() throws Exception {
        ((Spinner) exam.findViewById(R.id.sp_school)).setSelection(2);
        AppHost.tap(exam.findViewById(R.id.tv_type_sa));
        AppHost.tap(exam.findViewById(R.id.tv_time_term_1));
        pickTopics(1, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<String> shown = AppHost.visibleText(exam.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("P5 - Fractions", "P5 - Decimals")));
        AppHost.tap(exam.findViewById(R.id.tv_action_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("study_plan/create/json"));
        JsonObject plan = server.state().getAsJsonArray("study_plans").get(0).getAsJsonObject();
        assertEquals("12", plan.get("school_id").getAsString());
        assertEquals(2, plan.get("exam_type").getAsInt());
        // A TreeSet gathers the topic ids of all weeks, sorted and without duplicates, so their
        // split over weeks does not matter: rows 1 and 2 give "[102, 103]".
        TreeSet<String> topics = new TreeSet<>();
        for (JsonElement w : plan.getAsJsonArray("weeks")) for (JsonElement t : w.getAsJsonObject().getAsJsonArray("topics")) topics.add(t.getAsString());
        assertEquals("[102, 103]", topics.toString());
        // android.R.id.button1 is the positive button of the latest dialog; pressing it must
        // finish the screen.
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(exam.isFinishing());
        // Home gets the screen's result code with no data intent.
        shadowOf(home).receiveResult(examRequest, shadowOf(exam).getResultCode(), null);
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(home.findViewById(R.id.vp_detail_week).isShown()); // the tab shows the new plan's weeks
    }

    @Test
    public void aMissingTermIsRefusedAndNothingIsSent() throws Exception {
        ((Spinner) exam.findViewById(R.id.sp_school)).setSelection(1);
        AppHost.tap(exam.findViewById(R.id.tv_type_ca));
        pickTopics(0);
        AppHost.tap(exam.findViewById(R.id.tv_action_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_error_term).getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.tv_error_school).getVisibility());
        assertFalse(server.requests().contains("study_plan/create/json"));
    }
}
