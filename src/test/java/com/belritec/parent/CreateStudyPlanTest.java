/*
 * Walks the three-step create-study-plan wizard against a local ParentServer and checks the plan
 * it stores, going back a step, and a step refused for missing input. Setup calls makePremium,
 * logs in, lets home settle, then builds the wizard directly. The steps are fragments tagged
 * "STEP1" to "STEP3", looked up by tag through step. Pickers the wizard opens for a result are
 * built, driven and answered through runChild, so a test must make the wizard start one before
 * calling it.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.CreateStudyPlanActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create-study-plan wizard (nothing in the app starts it, so it is built with its plain intent). */
@RunWith(RobolectricTestRunner.class)
public class CreateStudyPlanTest {
    private ParentServer server;
    private CreateStudyPlanActivity wizard;

    @Before
    public void openWizard() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
        AppHost.logIn(server);
        Activity home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
        wizard = (CreateStudyPlanActivity) AppHost.build(new Intent(home, CreateStudyPlanActivity.class));
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Advances the paused main looper by one second of clock time, so posts delayed by up to a
     * second also run, not only those already due.
     */
    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Typing "Maple" into the focused school field and idling brings up the suggestion popup; each
     * row whose text holds "Maple Primary School" is clicked, then SA2 is chosen, the goal typed
     * and Next tapped.
     */
    private void stepOne(String goal) {
        EditText school = wizard.findViewById(R.id.txt_school);
        school.requestFocus();
        school.setText("Maple");
        idle();
        // The suggestions sit in a popup window outside the wizard's own view tree, so they are
        // reached through the application's latest popup.
        RecyclerView schools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view_school_autocomplete);
        for (int i = 0; i < schools.getChildCount(); i++)
            if (AppHost.visibleText(schools.getChildAt(i)).contains("Maple Primary School")) schools.getChildAt(i).performClick();
        AppHost.tap(wizard.findViewById(R.id.txt_exam_type_sa2));
        ((EditText) wizard.findViewById(R.id.txt_goal_numerator)).setText(goal);
        AppHost.tap(wizard.findViewById(R.id.btn_next_step));
        idle();
    }

    /**
     * A tag that is not added gives null from findFragmentByTag and so a NullPointerException
     * here; requireView throws if the fragment has no view yet.
     */
    private View step(String tag) {
        return wizard.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** Opens the activity the wizard starts, lets the user act in it and hands its result back. */
    private Activity runChild(java.util.function.Consumer<Activity> act) throws Exception {
        // Takes the record of the activity the wizard last started for a result; if none was
        // started, started is null and the next line throws.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        Activity child = AppHost.build(started.intent);
        AppHost.settle(RuntimeEnvironment.getApplication());
        act.accept(child);
        idle();
        // Fails here if the child's confirm did not close it, before any result is handed back.
        assertTrue(child.isFinishing());
        // Delivers the child's own result code and data to the wizard as the answer to the intent
        // it started.
        shadowOf(wizard).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /**
     * The editor is scrolled first because findViewHolderForAdapterPosition returns null for a
     * position not laid out; the plus button on that week header opens the topic picker, where row
     * topicRow is tapped and confirmed.
     */
    private void addTopicToWeek(int header, int topicRow) throws Exception {
        RecyclerView editor = step("STEP3").findViewById(R.id.recycler_view_editor);
        editor.scrollToPosition(header);
        idle();
        AppHost.tap(editor.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.btn_plus_topic));
        runChild(picker -> {
            RecyclerView rows = picker.findViewById(R.id.rv_topics);
            idle();
            rows.scrollToPosition(topicRow);
            idle();
            AppHost.tap(rows.findViewHolderForAdapterPosition(topicRow).itemView);
            AppHost.tap(picker.findViewById(R.id.btn_confirm));
        });
    }

    @Test
    public void wizardLeavesAPlanWithTheChosenWeeksOnTheServer() throws Exception {
        stepOne("80");
        AppHost.settle(RuntimeEnvironment.getApplication());
        java.util.Calendar end = java.util.Calendar.getInstance();
        // The period end is seven days from today; selectDate gets day, month and year, the month
        // with +1 because Calendar.MONTH counts from zero.
        end.add(java.util.Calendar.DAY_OF_MONTH, 7);
        AppHost.tap(step("STEP2").findViewById(R.id.txt_study_period_end));
        runChild(picker -> {
            // Confirming before a day is picked only warns.
            AppHost.tap(picker.findViewById(R.id.btn_confirm));
            assertEquals(View.VISIBLE, picker.findViewById(R.id.txt_warning_study_period).getVisibility());
            ((com.belritec.parent.components.CalendarPickerWidget) picker.findViewById(R.id.calendar_picker))
                    .selectDate(end.get(java.util.Calendar.DAY_OF_MONTH), end.get(java.util.Calendar.MONTH) + 1, end.get(java.util.Calendar.YEAR), false);
            AppHost.tap(picker.findViewById(R.id.btn_confirm));
        });
        AppHost.tap(step("STEP2").findViewById(R.id.btn_next_step));
        AppHost.settle(RuntimeEnvironment.getApplication());
        // Step three echoes the step-one choices: goal 80 out of 100 for SA2.
        assertTrue(AppHost.visibleText(step("STEP3")).contains("Achieve 80 out of 100 marks in SA2"));
        addTopicToWeek(1, 1);
        // Robolectric hands the same list object to the picker, which puts its header row in it again.
        addTopicToWeek(3, 3);
        AppHost.tap(step("STEP3").findViewById(R.id.btn_next_step));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("study_plan/create_sp/json"));
        JsonObject plan = server.state().getAsJsonArray("study_plans").get(0).getAsJsonObject();
        assertEquals("11", plan.get("school_id").getAsString());
        assertEquals(4, plan.get("exam_type").getAsInt());
        assertEquals(80, plan.get("goal_score").getAsInt());
        // The regex drops each week's study_plan_week_id and oW pairs, whatever their digits, so
        // only the topic lists are compared: {"study_plan_week_id":"7","oW":"2","topics":["104"]}
        // becomes {"topics":["104"]}.
        assertEquals("[{\"topics\":[\"104\"]},{\"topics\":[\"103\"]}]", plan.getAsJsonArray("weeks").toString().replaceAll("\"study_plan_week_id\":\"\\d+\",\"oW\":\"\\d+\",", ""));
        // Confirming the final dialog is what the last two assertions expect to close the wizard
        // with RESULT_OK.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void backFromTheSecondStepShowsTheFirst() throws Exception {
        stepOne("80");
        AppHost.settle(RuntimeEnvironment.getApplication());
        // findFragmentById on the container returns the fragment shown there, so its tag tells
        // which step is on screen.
        assertEquals("STEP2", wizard.getSupportFragmentManager().findFragmentById(R.id.content_view).getTag());
        wizard.onBackPressed();
        idle();
        assertEquals("STEP1", wizard.getSupportFragmentManager().findFragmentById(R.id.content_view).getTag());
        assertTrue(step("STEP1").findViewById(R.id.btn_next_step).isShown());
    }

    @Test
    public void aStepLeftEmptyIsRefused() throws Exception {
        // Only the exam type is chosen, with no school and no goal; the goal warning must show,
        // the preset-topic request must not be sent and no STEP2 fragment may be added.
        AppHost.tap(wizard.findViewById(R.id.txt_exam_type_sa2));
        AppHost.tap(wizard.findViewById(R.id.btn_next_step));
        idle();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.txt_warning_goal).getVisibility());
        assertFalse(server.requests().contains("study_plan/get_preset_topic/json"));
        assertTrue(wizard.getSupportFragmentManager().findFragmentByTag("STEP2") == null);
    }
}
