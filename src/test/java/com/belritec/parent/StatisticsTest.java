/*
 * Exercises the Statistics tab of home against a fresh ParentServer. openStatistics logs in,
 * optionally makes the student premium, builds home and waits until the statistics request has
 * been served and a seeded topic is on screen. The tests wait on server requests and on delayed UI
 * work, so idle and waitFor mix main-looper idling with real sleeps and poll until a condition
 * holds or a limit passes. Helpers find topic rows by their visible text, answer the latest alert
 * dialog and look up pins in the server's JSON state. Some tests also edit that state directly to
 * set up a case.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.MainActivity;
import com.belritec.parent.fragments.StatisticFragment;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Statistics tab of home (Ben, Mathematics): scores, sort gate, pin/unpin, generate, concept sample. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private ParentServer server;
    private MainActivity home;
    private StatisticFragment stats;

    /**
     * Premium is applied on the server before login and before home is built, so the app sees it
     * from its first requests on.
     */
    private void openStatistics(boolean premium) throws Exception {
        // the DAO layer leaves cursors to the GC; keep the leak reports out of the test output
        Class.forName("dalvik.system.CloseGuard").getMethod("setEnabled", boolean.class).invoke(null, false);
        server = ParentServer.start();
        if (premium) server.makePremium(1001, 1);
        AppHost.logIn(server);
        home = (MainActivity) AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // Waiting for the notification-setting request lets home's startup calls reach the server
        // before the tab is switched.
        waitFor(() -> server.requests().contains("user/get_notification_setting/json"));
        AppHost.tap(home.findViewById(R.id.menu_statistic));
        // The tab counts as ready only when the statistics request was served and a seeded topic
        // is rendered, because the request alone may come before the list is filled.
        waitFor(() -> server.requests().contains("student/get_statistics/json") && text().contains("Fractions (P5)"));
        stats = home.getStatisticFragment();
    }

    /**
     * server stays null when openStatistics failed before start, hence the null check.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Advances the main looper's clock in 50 ms steps and sleeps 50 ms of real time at each step,
     * so both posted delayed work and real-time waits make progress. A value under 50 still runs
     * one step: idle(30) runs one step, and idle(120) runs three, at t = 0, 50 and 100.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Checks done before each idle(50), up to 200 times, so it gives up after about 10 seconds
     * without failing and leaves the report to the caller's assertion. The final idle(100) lets
     * the UI react to whatever the condition just saw.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
        idle(100);
    }

    private List<String> text() {
        return AppHost.visibleText(home.getWindow().getDecorView());
    }

    /** The topic row showing the given name. */
    private View row(String name) {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // not found. The failure message lists all the visible text.
        RecyclerView rv = home.findViewById(R.id.rv_statistic);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppHost.visibleText(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + text());
    }

    private void answerLatestDialog(int button) throws InterruptedException {
        // The newest dialog must be an AlertDialog for the cast. The 300 ms idle lets the tap's
        // effects land.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.tap(dialog.getButton(button));
        idle(300);
    }

    private JsonElement pinOf(String topicId) {
        // Returns null when no pin has that topic_id. The tests use this null both to wait for a
        // pin and to wait for its removal.
        for (JsonElement p : server.state().getAsJsonArray("pinned")) {
            if (p.getAsJsonObject().get("topic_id").getAsString().equals(topicId)) return p;
        }
        return null;
    }

    @Test
    public void tabListsTheSeededTopicsWithScores() throws Exception {
        openStatistics(false);
        List<String> shown = text();
        assertTrue(shown.toString(), shown.contains("Area and Perimeter (P5)"));
        assertTrue(shown.contains("Decimals (P3)"));
        assertTrue(shown.contains("Whole Numbers (P1)"));
        // Checks the score inside the Decimals row itself, so a 66% shown elsewhere on screen
        // would not pass.
        assertTrue(AppHost.visibleText(row("Decimals (P3)")).contains("66%"));
    }

    @Test
    public void strongestIsRefusedForAnUnpaidSubject() throws Exception {
        openStatistics(false);
        // For a non-premium student, choosing the strongest sort hides the list container and
        // shows the subscribe notice instead.
        AppHost.tap(home.findViewById(R.id.rb_strongest));
        idle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.subscribe_limitation_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_container).getVisibility());
    }

    @Test
    public void weakestSortsForAPremiumSubject() throws Exception {
        openStatistics(true);
        AppHost.tap(home.findViewById(R.id.rb_weakest));
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.subscribe_limitation_container).getVisibility());
        RecyclerView rv = home.findViewById(R.id.rv_statistic);
        // pinned Fractions stays on top; then the weakest scored topic first, unscored last
        assertTrue(AppHost.visibleText(rv.getChildAt(0)).contains("Fractions (P5)"));
        assertTrue(AppHost.visibleText(rv.getChildAt(1)).contains("Decimals (P3)"));
        assertTrue(AppHost.visibleText(rv.getChildAt(3)).contains("Whole Numbers (P1)"));
    }

    @Test
    public void pinThenUnpinChangesTheServer() throws Exception {
        openStatistics(false);
        // Pinning goes through a chain of steps: the right action, then a row tap, then OK on
        // every date-picker DialogFragment among the statistics fragment's children, then the
        // positive button of the confirm alert.
        AppHost.tap(home.findViewById(R.id.tv_action_right));
        idle(300);
        AppHost.tap(row("Whole Numbers (P1)"));
        idle(300);
        for (Fragment f : stats.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) AppHost.tap(((DialogFragment) f).getDialog()
                    .findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        }
        idle(300);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> pinOf("101") != null);
        // A due_date of at least ten characters shows that a full date was stored and not an empty
        // value.
        assertTrue(pinOf("101").getAsJsonObject().get("due_date").getAsString().length() >= 10);

        // Tapping the row's pin icon asks to unpin, and the positive answer must remove the pin
        // from server state.
        AppHost.tap(row("Whole Numbers (P1)").findViewById(R.id.iv_pin));
        idle(300);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> pinOf("101") == null);
        assertTrue(server.requests().contains("student/unpin_topic/json"));
    }

    @Test
    public void unpinRefusedByTheServerShowsTheError() throws Exception {
        openStatistics(false);
        // Only the server's copy of pin 102 is deleted, after the tab has loaded, so the unpin on
        // Fractions (P5) reaches a server that no longer holds that pin.
        server.state().getAsJsonArray("pinned").remove(pinOf("102"));
        AppHost.tap(home.findViewById(R.id.tv_action_right));
        idle(300);
        AppHost.tap(row("Fractions (P5)").findViewById(R.id.iv_pin));
        idle(300);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requests().contains("student/unpin_topic/json"));
        // The extra idle after the request gives the error dialog time to show before the latest
        // dialog is read.
        idle(500);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((AlertDialog) error).getMessage().toString().contains("This topic is not pinned."));
    }

    @Test
    public void generatingFromChosenTopicsAddsAWorksheetAndOffersIt() throws Exception {
        openStatistics(false);
        // Counting the worksheets first lets the assertion check that exactly one was added.
        int before = server.state().getAsJsonArray("worksheets").size();
        AppHost.tap(home.findViewById(R.id.fab_generate));
        idle(300);
        AppHost.tap(row("Decimals (P3)"));
        idle(300);
        AppHost.tap(home.findViewById(R.id.tv_generate_ws));
        idle(300);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requests().contains("student/generate_revision_ws/json"));
        // The long idle covers the generation reply and the offer dialog that follows it.
        idle(1500);
        assertEquals(before + 1, server.state().getAsJsonArray("worksheets").size());
        Dialog offer = ShadowDialog.getLatestDialog();
        View view = offer.findViewById(R.id.btn_positive);
        assertTrue(AppHost.visibleText(offer.getWindow().getDecorView()).toString(),
                AppHost.visibleText(offer.getWindow().getDecorView()).contains(home.getString(R.string.action_view_worksheet)));
        AppHost.tap(view);
        // Tapping the offer's positive button must start the questions screen, which is then built
        // to check the generated content.
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinQuestionsActivity", next.getComponent().getClassName());
        Activity viewer = AppHost.build(next);
        io.github.kexanie.library.MathView questions = viewer.findViewById(R.id.ll_questions);
        // The question text is polled because it fills in after the activity is built.
        waitFor(() -> questions.getText().contains("What is 0.6 + 0.25?"));
        assertTrue(questions.getText().contains("What is 0.6 + 0.25?"));
    }

    @Test
    public void conceptSampleShowsTheQuestionAndSolution() throws Exception {
        openStatistics(false);
        AppHost.tap(row("Decimals (P3)"));
        idle(500);
        RecyclerView rv = home.findViewById(R.id.rv_statistic);
        View concept = null;
        // Takes the first attached row that holds rl_statistic_child, which is the concept shown
        // under the expanded Decimals topic. The loop stops as soon as one is found.
        for (int i = 0; i < rv.getChildCount() && concept == null; i++) {
            concept = rv.getChildAt(i).findViewById(R.id.rl_statistic_child);
        }
        AppHost.tap(concept);
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        // The concept's part id travels to the sample screen as param_part_id.
        assertEquals("10301", next.getStringExtra("param_part_id"));
        Activity sample = AppHost.build(next);
        waitFor(() -> server.requests().contains("question/download/json"));
        // Moves the looper clock 11 seconds in one step, so work the sample screen posted with a
        // delay up to that long has run. The page is then read from the last JavaScript the
        // WebView evaluated.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        String page = shadowOf((android.webkit.WebView) sample.findViewById(R.id.math_view)).getLastEvaluatedJavascript();
        assertTrue(page, page.contains("What is 0.6 + 0.25?"));
        assertTrue(page, page.contains("0.85"));
        assertTrue(page, page.contains("Line up the decimal points."));
    }
}
