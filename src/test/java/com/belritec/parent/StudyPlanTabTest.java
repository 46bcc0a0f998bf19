/*
 * Checks the Study Plan tab on home for a student made premium in setup: browsing weeks, adding a
 * genie worksheet, quick-creating a plan when none exists, and offering pending revision
 * worksheets. Tests may change server state before openHome, which logs in, builds home and
 * settles twice so the plan detail is loaded. currentWeek reaches the page on screen through the
 * week pager's adapter. weekOptions opens that page's Add worksheet dialog, and clickText taps a
 * view in it by exact text.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui.adapter.WeekPagerAdapter;
import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Study Plan tab behind home's premium gate. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTabTest {
    private ParentServer server;
    private Activity home;

    @Before
    public void startServer() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
    }

    private void openHome() throws Exception {
        AppHost.logIn(server);
        home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // The second settle lets the plan detail request finish before tests read the week pages.
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private View currentWeek() {
        ViewPager pager = home.findViewById(R.id.vp_detail_week);
        return ((WeekPagerAdapter) pager.getAdapter()).getCurrentFragment().requireView();
    }

    /** Taps the current week's "Add worksheet" and returns the options dialog it opens. */
    private ViewGroup weekOptions() {
        AppHost.tap(currentWeek().findViewById(R.id.btn_add_worksheet));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    @Test
    public void tabShowsCurrentWeekAndMovesToNext() throws Exception {
        openHome();
        // Home must have requested get_detail_sp while loading.
        assertTrue(server.requests().contains("study_plan/get_detail_sp/json"));
        List<String> shown = AppHost.visibleText(currentWeek());
        assertTrue(shown.toString(), shown.contains("Week 3"));
        assertTrue(shown.toString(), shown.contains("Fractions (P5)") && shown.contains("Ratio (P5)"));
        // btn_right sits in the week page. currentWeek is called again afterwards because the
        // pager's current fragment changes.
        AppHost.tap(currentWeek().findViewById(R.id.btn_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
        shown = AppHost.visibleText(currentWeek());
        assertTrue(shown.toString(), shown.contains("Week 4") && shown.contains("Decimals (P5)"));
    }

    @Test
    public void genieWorksheetForTheWeekIsAddedOnTheServer() throws Exception {
        openHome();
        ViewGroup options = weekOptions();
        clickText(options, home.getString(R.string.worksheet_generate_genie));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("student/generate_genie_ws/json"));
        boolean added = false;
        for (JsonElement w : server.state().getAsJsonArray("worksheets")) {
            JsonObject o = w.getAsJsonObject();
            // The new worksheet is found by its study_plan_week_id of 7103. has() skips worksheets
            // that carry no week id.
            if (o.has("study_plan_week_id") && o.get("study_plan_week_id").getAsString().equals("7103")) added = true;
        }
        assertTrue(added);
    }

    @Test
    public void withoutAPlanQuickCreateMakesOneTheTabThenShows() throws Exception {
        // Drops the first seeded plan before home loads. After quick create, the list must hold
        // exactly one plan.
        server.state().getAsJsonArray("study_plans").remove(0);
        openHome();
        AppHost.tap(home.findViewById(R.id.btn_start_study_plan));
        AppHost.settle(RuntimeEnvironment.getApplication());
        // Two bt_no taps in a row, each settled, must lead to the study_plan/create request.
        AppHost.tap(home.findViewById(R.id.bt_no));
        AppHost.settle(RuntimeEnvironment.getApplication());
        AppHost.tap(home.findViewById(R.id.bt_no));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("study_plan/create/json"));
        assertEquals(1, server.state().getAsJsonArray("study_plans").size());
        // button1 is the positive button of each of the two alert dialogs that follow creation.
        // After both, the tab shows Week 1.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.settle(RuntimeEnvironment.getApplication());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.settle(RuntimeEnvironment.getApplication());
        List<String> shown = AppHost.visibleText(currentWeek());
        assertTrue(shown.toString(), shown.contains("Week 1") && shown.contains("Fractions (P5)"));
    }

    @Test
    public void aWeekOffersTheStudentsPendingRevisionWorksheets() throws Exception {
        openHome();
        ViewGroup options = weekOptions();
        // The option's text is the formatted string with "2" as its argument. clickText returns
        // false when no view matches, which fails the assertion.
        assertTrue(clickText(options, home.getString(R.string.action_studyplan_generate_revision_ws, "2")));
        assertEquals("com.belritec.parent.activities.RevisionWorksheetActivity",
                AppHost.settle(RuntimeEnvironment.getApplication()).getComponent().getClassName());
    }

    /**
     * Walks the view tree depth-first, taps the first TextView whose text equals the given text
     * exactly and stops there. Buttons can match too, since they extend TextView.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            AppHost.tap(v);
            return true;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
