/*
 * Opens the study-plan editor from the current week of home's Study Plan tab for a premium
 * student. It checks two flows: removing a topic from the week and saving it to the server, and
 * the details form, which either returns the chosen values or refuses a bad period. Setup chains
 * taps with AppHost.build on the Intents that settle returns. It calls settle again after each
 * build so the new screen's requests are answered before tests read it. The server's study_plans
 * JSON is read afterwards to confirm what was stored.
 */
package com.belritec.parent;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belritec.parent.activities.EditStudyPlanTopicActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.adapter.WeekPagerAdapter;
import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the plan from the Study Plan tab's week view. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanEditTest {
    private ParentServer server;
    private EditStudyPlanTopicActivity edit;

    @Before
    public void openEditFromWeek() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
        AppHost.logIn(server);
        Activity home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // The second settle lets home's loaded data reach the week pager before its current
        // fragment is asked for.
        AppHost.settle(RuntimeEnvironment.getApplication());
        ViewPager pager = home.findViewById(R.id.vp_detail_week);
        // Edit is reached through the pager adapter's current fragment, which is the week on
        // screen.
        AppHost.tap(((WeekPagerAdapter) pager.getAdapter()).getCurrentFragment().requireView().findViewById(R.id.txt_edit));
        edit = (EditStudyPlanTopicActivity) AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void editingAWeeksTopicsChangesThemOnTheServer() throws Exception {
        RecyclerView editor = edit.findViewById(R.id.recycler_view_editor);
        // Every attached editor row showing Fractions (P5) gets its delete tapped. The confirm
        // dialog that follows is answered with txt_ok once, after the loop.
        for (int i = 0; i < editor.getChildCount(); i++) {
            View row = editor.getChildAt(i);
            if (AppHost.visibleText(row).contains("Fractions (P5)")) AppHost.tap(row.findViewById(R.id.btn_delete_topic));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The deleted topic must be gone from the editor before saving.
        assertTrue(!AppHost.visibleText(edit.getWindow().getDecorView()).contains("Fractions (P5)"));
        AppHost.tap(edit.findViewById(R.id.btn_next_step));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("study_plan/edit_sp/json"));
        // Saving sends edit_sp, then finishes the editor with RESULT_OK.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject plan = server.state().getAsJsonArray("study_plans").get(0).getAsJsonObject();
        String thisWeek = null;
        for (JsonElement w : plan.getAsJsonArray("weeks")) {
            JsonObject wk = w.getAsJsonObject();
            // The week is matched by its oW key against DateUtils.getWeekOfYearKey for today, so
            // the check follows the current date. If no week matches, thisWeek stays null and the
            // equality below fails.
            if (wk.get("oW").getAsString().equals(app.util.DateUtils.getWeekOfYearKey(new java.util.Date()))) thisWeek = wk.get("topics").toString();
        }
        // After the deletion, this week's topics must be exactly the single id 105.
        assertEquals("[\"105\"]", thisWeek);
    }

    /**
     * Scrolls to position 0 so its view holder exists, taps that row's detail layout, builds the
     * details screen and settles again so its data is loaded.
     */
    private Activity openDetails() throws Exception {
        RecyclerView editor = edit.findViewById(R.id.recycler_view_editor);
        editor.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.tap(editor.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_edit_detail));
        Activity details = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
        return details;
    }

    @Test
    public void editingDetailsReturnsTheChosenValues() throws Exception {
        Activity details = openDetails();
        EditText school = details.findViewById(R.id.txt_school);
        // The school field gets focus before its text is set, and the suggestions are then read
        // from the latest popup window.
        school.requestFocus();
        school.setText("River");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView schools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view_school_autocomplete);
        for (int i = 0; i < schools.getChildCount(); i++)
            if (AppHost.visibleText(schools.getChildAt(i)).contains("Riverside Primary School")) schools.getChildAt(i).performClick();
        AppHost.tap(details.findViewById(R.id.txt_exam_type_sa2));
        ((EditText) details.findViewById(R.id.txt_goal_numerator)).setText("90");
        ((EditText) details.findViewById(R.id.txt_goal_denumerator)).setText("100");
        // The start date is read as the form prefilled it, so the assertion follows whatever date
        // the screen chose.
        String start = ((EditText) details.findViewById(R.id.txt_study_period_start)).getText().toString();
        AppHost.tap(details.findViewById(R.id.btn_next_step));
        // A valid form downloads the preset topics before it finishes.
        for (int i = 0; i < 200 && !details.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On failure, the message lists the screen text to show what kept the form open.
        assertTrue(AppHost.visibleText(details.getWindow().getDecorView()).toString(), details.isFinishing());
        android.content.Intent result = shadowOf(details).getResultIntent();
        assertEquals("12", result.getStringExtra("SCHOOL_ID"));
        assertEquals("SA2", result.getStringExtra("EXAM_TYPE"));
        assertEquals(start, result.getStringExtra("START_STUDY_PERIOD"));
        // With getIntExtra's default of 0, a missing extra fails the check instead of throwing.
        assertEquals(90, result.getIntExtra("TARGET_EXAM_SCORE", 0));
        assertEquals(100, result.getIntExtra("TOTAL_EXAM_SCORE", 0));
    }

    @Test
    public void anEndDateBeforeTheStartIsRefused() throws Exception {
        Activity details = openDetails();
        ((EditText) details.findViewById(R.id.txt_study_period_start)).setText("20/12/2026");
        ((EditText) details.findViewById(R.id.txt_study_period_end)).setText("10/12/2026");
        AppHost.tap(details.findViewById(R.id.btn_next_step));
        // The assertions follow the tap directly with no idling, so the warning and the refusal
        // must appear within the tap itself.
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_warning_study_period).getVisibility());
        assertTrue(!details.isFinishing());
    }
}
