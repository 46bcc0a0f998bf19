/*
 * Drives home's Worksheets tab, the question viewer, the result screen and the assign screen
 * against a local ParentServer whose JSON state holds the seeded worksheets. Tests check both what
 * the screens show and how the server state changes. Each test gets its own server from
 * startServer, and most call openWorksheets to log in, build MainActivity and switch to the tab.
 * The helpers then find rows, popup menu items, date pickers and dialogs in the live view tree and
 * tap them through AppHost. Because server replies take real time, waitFor and idle alternate
 * main-looper idling with sleeps, and checks read server.requests() and server.state() afterwards.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.KotlinQuestionsActivity;
import com.belritec.parent.activities.MainActivity;
import com.belritec.parent.fragments.KotlinWorksheetsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Worksheets tab of home (Ben, Mathematics), the question viewer, the result and assigning. */
@RunWith(RobolectricTestRunner.class)
public class WorksheetsTest {
    private ParentServer server;
    /**
     * Reassigned when a test recreates the activity, so helpers that read home see the rebuilt
     * one.
     */
    private MainActivity home;
    /**
     * The controller that built home, kept so a test can call recreate() on it as the system
     * would.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    /**
     * Runs before each test. Login happens later, in openWorksheets, so a test can edit the seeded
     * state through ws(...) before the app first reads it.
     */
    @org.junit.Before
    public void startServer() throws Exception {
        // the DAO layer leaves cursors to the GC; keep the leak reports out of the test output
        Class.forName("dalvik.system.CloseGuard").getMethod("setEnabled", boolean.class).invoke(null, false);
        server = ParentServer.start();
    }

    /**
     * Logs in, builds home from the intent the login starts, and waits for the server to see the
     * notification-setting request. It then waits for the premium page before switching to
     * Worksheets and waiting for a seeded row to appear.
     */
    private void openWorksheets() throws Exception {
        AppHost.logIn(server);
        // setup() takes MainActivity to resumed and visible; the controller is kept in screen for
        // recreate().
        screen = org.robolectric.Robolectric.buildActivity(MainActivity.class, AppHost.settle(RuntimeEnvironment.getApplication())).setup();
        home = screen.get();
        waitFor(() -> server.requests().contains("user/get_notification_setting/json"));
        // the Attempts tab's answer (no attempts: the premium page) lands before the tab is left
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                instanceof com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment);
        AppHost.tap(home.findViewById(R.id.menu_worksheet));
        waitFor(() -> text(home).contains("Mixed Review 1"));
    }

    @After
    public void stopServer() {
        // server stays null if ParentServer.start() threw, and the guard keeps that failure from
        // also raising a NullPointerException here.
        if (server != null) server.stop();
    }

    /**
     * Advances the main looper's clock in 50 ms steps and sleeps as long in real time, so both
     * delayed posts and background replies get their time. ms rounds up to a multiple of 50:
     * idle(120) runs three steps (t = 0, 50, 100).
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Polls up to 200 times with idle(50) between polls, about 10 s, and never fails by itself, so
     * the caller's next assertion reports a timeout. The trailing idle(200) lets work that follows
     * the awaited event, such as drawing the list, run before the checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
        idle(200);
    }

    /**
     * Texts of the shown, non-empty TextViews in the activity's whole window, in depth-first
     * order.
     */
    private static List<String> text(Activity a) {
        return AppHost.visibleText(a.getWindow().getDecorView());
    }

    /**
     * Looks a worksheet up in the server's state by worksheet_id, compared as a string.
     */
    private JsonObject ws(String id) {
        for (JsonElement w : server.state().getAsJsonArray("worksheets")) {
            if (w.getAsJsonObject().get("worksheet_id").getAsString().equals(id)) return w.getAsJsonObject();
        }
        // No match gives null, so a caller's get(...) on the result throws.
        return null;
    }

    private void completedTab() throws InterruptedException {
        // Taps the tab at index 1 of the worksheets tab strip.
        AppHost.tap(((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tl_worksheets)).getTabAt(1).view);
        View pager = home.findViewById(R.id.vp_worksheets);
        for (int i = 0; i < 20; i++) { // the pager scrolls to the tab as drawing frames would drive it
            pager.computeScroll();
            idle(50);
        }
    }

    /** Taps the list row showing the name and returns the screen it starts. */
    private Activity open(Activity on, String name) throws Exception {
        // If no activity starts within about 10 s, settle returns null and build fails on it.
        AppHost.tap(rowOf(on, name));
        return AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
    }

    /**
     * Breadth-first search of the window for the first shown TextView whose text equals name
     * exactly. It then climbs to the ancestor whose parent is the RecyclerView, so taps and
     * findViewById(R.id.iv_more) act on the whole list item.
     */
    private View rowOf(Activity on, String name) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(on.getWindow().getDecorView());
        View row = null;
        // The loop stops at the first match; a node's children are queued before it is checked.
        while (!queue.isEmpty() && row == null) {
            View v = queue.poll();
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
            // isShown skips matching texts inside views that are not currently visible.
            if (v instanceof TextView && v.isShown() && name.equals(((TextView) v).getText().toString())) row = v;
        }
        // The message lists the visible text, so a failure shows what was on screen. If the match
        // is not inside a RecyclerView, the climb below reaches the window root, whose parent is
        // not a View, and the cast throws.
        assertNotNull(name + " in " + text(on), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Opens the more menu and taps the item. */
    private static void menu(View more, int item) throws InterruptedException {
        AppHost.tap(more);
        idle(200);
        // The popup opens in its own window outside the activity's view tree, so every root held
        // by WindowManagerGlobal, read from its private mViews list by reflection, is searched.
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        ArrayDeque<View> queue = new ArrayDeque<>(roots);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
            // Popup menus list their items in an AbsListView whose adapter items are the
            // MenuItems, so the item is matched by id rather than by title.
            if (!(v instanceof android.widget.AbsListView)) continue;
            android.widget.AbsListView list = (android.widget.AbsListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object entry = list.getAdapter().getItem(i);
                if (entry instanceof android.view.MenuItem && ((android.view.MenuItem) entry).getItemId() == item) {
                    // performItemClick with the position as both position and id fires the list's
                    // item listener as a user tap would; no row view is passed.
                    list.performItemClick(null, i, i);
                    idle(300);
                    return;
                }
            }
        }
        // Reached when no list in any window holds the id, for example when the menu does not
        // offer that item for this worksheet.
        throw new AssertionError("menu item not shown");
    }

    /**
     * Confirms each open DialogFragment with the picker's OK button, accepting whatever date the
     * app preset in it. The tests then check the due date the app derives from that preset.
     */
    private static void pickDefaultDate(FragmentActivity on) throws InterruptedException {
        for (Fragment f : on.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) AppHost.tap(((DialogFragment) f).getDialog()
                    .findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        }
        idle(300);
    }

    /**
     * The latest dialog is either a framework or an AppCompat AlertDialog, two types with no
     * common getButton, so each gets its own cast. button is a DialogInterface constant such as
     * BUTTON_POSITIVE.
     */
    private static void answer(int button) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) AppHost.tap(((AlertDialog) dialog).getButton(button));
        else AppHost.tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(button));
        idle(300);
    }

    @Test
    public void listShowsTheSeededWorksheetsOfTheStudent() throws Exception {
        openWorksheets();
        List<String> shown = text(home);
        for (String name : new String[]{"Mixed Review 1", "Decimals Check", "Area and Perimeter", "Ratio Starter", "Fractions Revision"}) {
            assertTrue(name + " in " + shown, shown.contains(name));
        }
        assertFalse(shown.contains("Cycles Quiz"));   // Ben's Science
        assertFalse(shown.contains("Whole Numbers")); // Chloe's
        // Built from the resource string, so the expected label follows the app's own wording.
        assertTrue(shown.contains("3 " + home.getString(R.string.revision_mark_label_singular)));
    }

    @Test
    public void searchListsTheMatchingWorksheets() throws Exception {
        openWorksheets();
        ((EditText) home.findViewById(R.id.et_search)).setText("ratio");
        idle(1500);
        List<String> shown = text(home);
        assertTrue(shown.toString(), shown.contains("Ratio Starter"));
        assertFalse(shown.contains("Mixed Review 1"));
        AppHost.tap(home.findViewById(R.id.iv_search_clear));
        idle(1500);
        assertTrue(text(home).toString(), text(home).contains("Mixed Review 1"));
        assertTrue(home.findViewById(R.id.tl_worksheets).isShown());
    }

    @Test
    public void openingOneShowsItsQuestions() throws Exception {
        openWorksheets();
        Activity viewer = open(home, "Area and Perimeter");
        assertTrue(viewer instanceof KotlinQuestionsActivity);
        io.github.kexanie.library.MathView questions = viewer.findViewById(R.id.ll_questions);
        // getText returns what the viewer set on the MathView, so the checks look for the question
        // text inside that page source.
        waitFor(() -> questions.getText().contains("Find its perimeter."));
        String page = questions.getText();
        assertTrue(page, page.contains("A square has sides of 5 cm. Find its area."));
        assertTrue(page.contains("A rectangle is 6 cm by 4 cm. Find its perimeter."));
        // Equal first and last positions mean the area question appears once, so the question list
        // was not rendered twice.
        assertEquals(page.indexOf("Find its area."), page.lastIndexOf("Find its area."));
        // loaded, no timer: neither the next-page loading line nor the timer shows
        assertFalse(viewer.findViewById(R.id.tv_loading_load_page_text).isShown());
        assertFalse(viewer.findViewById(R.id.tv_timed_ws_days_num).isShown());
    }

    @Test
    public void aListTheSystemRecreatedStillActsOnTheResultScreensAnswer() throws Exception {
        openWorksheets();
        // recreate() destroys and rebuilds MainActivity as a configuration change would, so the
        // fragment found next is the restored list.
        home = screen.recreate().get();
        waitFor(() -> text(home).contains("Mixed Review 1"));
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // the result screen's answer that leads to the statistics tab
        list.onActivityResult(KotlinWorksheetsFragment.requestCodeDetail, Activity.RESULT_OK, new Intent().putExtra("open_app_from", 101));
        idle(500);
        assertEquals(R.id.menu_statistic, ((com.belritec.parent.components.BottomNavigation) home.findViewById(R.id.bottom_nav)).getSelectedItemId());
    }

    /**
     * Opens the named worksheet in the viewer, waits for its question list, and renames it through
     * the more menu's dialog. The idle(1500) leaves time for the rename request and its reply.
     */
    private Activity renameInViewer(String name, String newName) throws Exception {
        openWorksheets();
        Activity viewer = open(home, name);
        waitFor(() -> server.requests().contains("worksheet/question_list/json"));
        menu(viewer.findViewById(R.id.iv_more), R.id.mn_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(newName);
        answer(DialogInterface.BUTTON_POSITIVE);
        idle(1500);
        return viewer;
    }

    @Test
    public void renameChangesTheServerAndTheList() throws Exception {
        Activity viewer = renameInViewer("Area and Perimeter", "Shapes Homework");
        assertEquals("Shapes Homework", ws("4003").get("worksheet_name").getAsString());
        // onBackPressed finishes the viewer with its result. Robolectric does not deliver that
        // result by itself, so the next line hands the intent home started and the viewer's result
        // intent back to home.
        viewer.onBackPressed();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        waitFor(() -> text(home).contains("Shapes Homework"));
        assertTrue(text(home).contains("Shapes Homework"));
        assertFalse(text(home).contains("Area and Perimeter"));
    }

    @Test
    public void anEmptyNameIsRefusedInTheList() throws Exception {
        ws("4003").addProperty("type", 2); // parent-assigned: the list offers rename
        openWorksheets();
        menu(rowOf(home, "Area and Perimeter").findViewById(R.id.iv_more), R.id.mn_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText("");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The test waits for the change_name request, then expects the server's name unchanged and
        // the error text in the latest dialog.
        waitFor(() -> server.requests().contains("worksheet/change_name/json"));
        assertEquals("Area and Perimeter", ws("4003").get("worksheet_name").getAsString());
        List<String> error = AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error.toString(), error.toString().contains("Please enter a name."));
    }

    @Test
    public void changingTheDueDateInTheListChangesTheServer() throws Exception {
        ws("4004").addProperty("type", 2);
        openWorksheets();
        menu(rowOf(home, "Ratio Starter").findViewById(R.id.iv_more), R.id.mn_change_due_date);
        pickDefaultDate(home);
        waitFor(() -> server.requests().contains("worksheet/change_due_date/json"));
        String due = ws("4004").get("due_date").getAsString();
        // The list's picker preset lands six days ahead, and the stored value must carry a time
        // other than 23:59:59.
        assertTrue(due, due.startsWith(java.time.LocalDate.now().plusDays(6).toString()) && !due.endsWith("23:59:59"));
        // The success message is read from the dialog shown after the change.
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.status_success)));
    }

    @Test
    public void changingTheDueDateChangesTheServer() throws Exception {
        openWorksheets();
        String before = ws("4004").get("due_date").getAsString();
        Activity viewer = open(home, "Ratio Starter");
        waitFor(() -> server.requests().contains("worksheet/question_list/json"));
        menu(viewer.findViewById(R.id.iv_more), R.id.mn_change_due_date);
        pickDefaultDate((FragmentActivity) viewer);
        // In the viewer, picking the date is followed by a confirmation dialog, accepted here.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requests().contains("worksheet/change_due_date/json"));
        // The test expects the viewer's preset date to be tomorrow, unlike the list's six days
        // ahead.
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        assertTrue(before + " -> " + ws("4004").get("due_date"), ws("4004").get("due_date").getAsString().startsWith(tomorrow));
    }

    @Test
    public void reopeningACompletedWorksheetChangesTheServer() throws Exception {
        openWorksheets();
        completedTab();
        Activity result = open(home, "Fractions Revision");
        waitFor(() -> server.requests().contains("worksheet/result/json"));
        // The result screen's view-all button starts the viewer, which settle then picks up.
        AppHost.tap(result.findViewById(R.id.bt_view_all_questions));
        Activity viewer = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        waitFor(() -> server.requests().contains("worksheet/question_list/json"));
        menu(viewer.findViewById(R.id.iv_more), R.id.mn_reopen);
        pickDefaultDate((FragmentActivity) viewer);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requests().contains("worksheet/re_open/json"));
        // Reopening sets open to 1 and moves the due date to fourteen days from today.
        assertEquals(1, ws("4005").get("open").getAsInt());
        String inTwoWeeks = java.time.LocalDate.now().plusDays(14).toString();
        assertTrue(ws("4005").get("due_date").getAsString().startsWith(inTwoWeeks));
    }

    @Test
    public void resultScreenShowsTheScore() throws Exception {
        openWorksheets();
        completedTab();
        Activity result = open(home, "Decimals Check");
        waitFor(() -> server.requests().contains("worksheet/result/json"));
        // Gives the result screen time to render its scores after the result reply.
        idle(1500);
        // 4002: 1 of 2 marks (50%); average over all answers to its parts
        assertEquals("50%", ((TextView) result.findViewById(R.id.tv_student_score)).getText().toString());
        assertEquals("67%", ((TextView) result.findViewById(R.id.tv_avg_score)).getText().toString());
        assertFalse(text(result).toString(), result.findViewById(R.id.tv_loading_load_page_text).isShown());
    }

    @Test
    public void assigningAPresetWorksheetAddsItToTheStudentsList() throws Exception {
        openWorksheets();
        AppHost.tap(home.findViewById(R.id.fab_assign));
        // Kept so the assign screen's result can later be handed back to home for this same
        // request.
        Intent request = AppHost.settle(RuntimeEnvironment.getApplication());
        FragmentActivity assign = (FragmentActivity) AppHost.build(request);
        waitFor(() -> server.requests().contains("parents/preset_worksheet/json"));
        AppHost.tap(rowOf(assign, "Fractions"));
        idle(300);
        pickDefaultDate(assign);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requests().contains("parents/assign_worksheet/json"));
        JsonObject copy = null;
        // Finds the server's new worksheet copied from preset 3001 by source_id. Entries without
        // source_id compare as an empty string, and if several match, the last one wins.
        for (JsonElement w : server.state().getAsJsonArray("worksheets")) {
            if ("3001".equals(w.getAsJsonObject().has("source_id") ? w.getAsJsonObject().get("source_id").getAsString() : "")) copy = w.getAsJsonObject();
        }
        // copy stays null if the server made no copy, and this line then throws.
        assertEquals("1001", copy.get("student_id").getAsString());
        // Dismisses the confirmation dialog with its secondary button before returning to home.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_secondary));
        // Robolectric does not return results by itself, so the assign screen's result intent is
        // delivered to home by hand.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(assign).getResultIntent());
        waitFor(() -> text(home).contains("Fractions Practice"));
        assertTrue(text(home).contains("Fractions Practice"));
    }
}
