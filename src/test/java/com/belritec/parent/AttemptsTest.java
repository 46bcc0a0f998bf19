/*
 * Robolectric tests of the Attempts tab against a local test server. Helpers log in, open the tab,
 * run the LoadAttemptsDataService request the fragment started, and lay the list out so its rows
 * can be read and tapped. The tests cover the daily, weekly and monthly views, paging, what the
 * loader stores, opening a result from a daily or weekly row, and the premium gate showing the
 * upgrade page without starting the loader.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.MainActivity;
import com.belritec.parent.backgrounds.LoadAttemptsDataService;
import com.belritec.parent.config.App;
import com.belritec.parent.fragments.AttemptsFragment;
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.data.dao.AttemptQuery;
import app.database.model.ScoreSummary;
import app.model.ExamResult;
import app.ui.adapter.ChartAdapter;
import app.util.DateUtils;
import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Attempts tab of home, behind the premium gate, and its loader LoadAttemptsDataService. */
@RunWith(RobolectricTestRunner.class)
public class AttemptsTest {
    /** Ben's seeded answers 3 days ago: two questions, 3 of 3 marks. */
    private static final LocalDate DAY = LocalDate.now(ZoneId.of("Asia/Singapore")).minusDays(3);
    /**
     * A fresh server for each test, stopped after it, so state such as premium does not carry
     * over.
     */
    private ParentServer server;

    @Before
    public void startServer() throws Exception {
        server = ParentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity attemptsTab() throws Exception {
        // Logs in, then builds home from the intent the login started; the second settle lets
        // home's start-up work finish before the tab is tapped.
        AppHost.logIn(server);
        MainActivity home = (MainActivity) AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
        AppHost.tap(home.findViewById(R.id.menu_attempt));
        // Settles after the tap so the tab's fragment is in place.
        AppHost.settle(RuntimeEnvironment.getApplication());
        return home;
    }

    /** Runs the loader the fragment started, as Android would. */
    private void runLoader() throws Exception {
        // Robolectric records started services instead of running them; this takes the next
        // recorded start, which must be the attempts load.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_load_attempts", started.getAction());
        // Runs the service's handler synchronously on the test thread, then settle runs the UI
        // work that follows.
        Robolectric.buildIntentService(LoadAttemptsDataService.class, started).create().handleIntent();
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView list(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.rv_attempted);
        // An exact 1000 x 3000 measure and layout, so the rows that fit that size are bound and
        // can be read; callers lay the list out again to see current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static List<String> shown(MainActivity home) {
        return AppHost.visibleText(list(home));
    }

    private static String label(LocalDate date) {
        // A two-digit day and an English short month name, matching the weekly row labels.
        return date.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH));
    }

    private static void selectTab(MainActivity home, int index) throws Exception {
        // Taps the tab's own view, so the TabLayout handles it as a user tap.
        AppHost.tap(((TabLayout) home.findViewById(R.id.tl_attempted)).getTabAt(index).view);
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @Test
    public void premiumSubjectShowsAttemptsByDayWeekMonth() throws Exception {
        // Premium is set before login so the tab opens on data instead of the upgrade page.
        server.makePremium(1001, 1);
        MainActivity home = attemptsTab();
        runLoader();
        // The three grouping tabs must be on screen.
        assertTrue(AppHost.visibleText(home.getWindow().getDecorView()).containsAll(Arrays.asList(home.getString(R.string.attempted_daily),
                home.getString(R.string.attempted_weekly), home.getString(R.string.attempted_monthly))));
        List<String> daily = shown(home);
        // the day's row reads as the list writes it: a weekday name within this week, "dd MMM" before it
        int at = daily.lastIndexOf(DateUtils.formatSmartDate(home, DAY.toString(), "yyyy-MM-dd", DateUtils.getDefaultTimeZone(), true, false));
        // lastIndexOf takes the last match of the date text; at > 0 also requires a row before it,
        // and on failure the message prints the whole list.
        assertTrue(daily.toString(), at > 0);
        // The next two texts of the row: 2 questions, and 3 of 3 marks shown as 100%.
        assertEquals("2", daily.get(at + 1));
        assertEquals("100%", daily.get(at + 2));
        AppHost.settle(RuntimeEnvironment.getApplication()); // the chart row loads its weeks
        RecyclerView chart = list(home).findViewById(R.id.rv_attempts_chart);
        boolean charted = false;
        // Scans every week group of the chart adapter; |= keeps true once any day matches DAY with
        // 2 questions.
        for (List<ExamResult> week : ((ChartAdapter) chart.getAdapter()).getGroups()) {
            for (ExamResult day : week) charted |= DAY.toString().equals(day.getAttemptDate()) && Integer.valueOf(2).equals(day.getNoQuestion());
        }
        assertTrue(charted);

        AttemptsFragment tab = (AttemptsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Rows loaded by the first page.
        int firstPage = tab.getAttempts().size();
        list(home).scrollToPosition(firstPage - 1);
        // Laying out again applies the scroll and binds the last row, which should make the tab
        // fetch its next page.
        list(home);
        AppHost.settle(RuntimeEnvironment.getApplication());
        // More rows than before means a next page was appended.
        assertTrue(tab.getAttempts().size() > firstPage);

        selectTab(home, 1);
        // getValue is 1 for Monday to 7 for Sunday, so this is the Monday of DAY's week: a
        // Wednesday, value 3, goes back 2 days.
        assertTrue(shown(home).contains(label(DAY.minusDays(DAY.getDayOfWeek().getValue() - 1))));
        AppHost.settle(RuntimeEnvironment.getApplication()); // the weekly page that laying out the list asked for lands first
        selectTab(home, 2);
        List<String> monthly = shown(home);
        // The monthly view lists DAY's month by its English short name.
        assertTrue(monthly.contains(DAY.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH))));
        // the half-year header over the months reads its year and half, e.g. "2026 Semester 2"
        assertTrue(monthly.toString(), monthly.contains(DAY.getYear() + " " + home.getString(DAY.getMonthValue() <= 6
                ? R.string.statistics_semester_1 : R.string.statistics_semester_2)));
        // The last opened grouping is stored as its tab index, 2 for monthly; the default of -1
        // makes a missing key fail.
        assertEquals(2, home.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
                .getInt("attempt_group_last_open", -1));
    }

    @Test
    public void loaderSavesThePageAndAnItemOpensItsResult() throws Exception {
        server.makePremium(1001, 1);
        MainActivity home = attemptsTab();
        runLoader();
        // The loader must have called the attempts endpoint.
        assertTrue(server.requests().contains("parents/student_attempt/json"));
        // Reads the saved summary back for the end of DAY, in the device time zone, with the same
        // 1001 and 1 passed to makePremium.
        ScoreSummary saved = new AttemptQuery(((App) RuntimeEnvironment.getApplication()).getDaoSession())
                .findByDate(1001, 1, DAY + " 23:59:59", TimeZone.getDefault());
        assertEquals(Integer.valueOf(2), saved.thirdScore);
        assertEquals(Integer.valueOf(3), saved.sixthScore);
        // The loader's bookkeeping: the download flag is set, the last-update record holds the
        // quoted key "1001-1", and loading is cleared; each default makes a missing key fail.
        android.content.SharedPreferences content = home.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE);
        assertTrue(content.getBoolean("download_attempts", false));
        assertTrue(content.getString("attempt_last_update", "").contains("\"1001-1\""));
        assertFalse(content.getBoolean("attempt_loading", true));

        AttemptsFragment tab = (AttemptsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        int row = -1;
        // Finds the first row for DAY with a non-negative attempted value and 2 questions; the
        // loop stops once row is set.
        for (int i = 0; i < tab.getAttempts().size() && row < 0; i++) {
            ExamResult r = tab.getAttempts().get(i);
            if (DAY.toString().equals(r.getAttemptDate()) && r.getAttempted() >= 0 && Integer.valueOf(2).equals(r.getNoQuestion())) row = i;
        }
        RecyclerView rv = home.findViewById(R.id.rv_attempted);
        // Forces a new layout pass, then scrolls the row to the top and idles so its view holder
        // exists before the tap.
        rv.requestLayout();
        ((androidx.recyclerview.widget.LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.tap(rv.findViewHolderForAdapterPosition(row).itemView);
        // settle returns the activity the tap started.
        Intent result = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinWorksheetResultActivity", result.getComponent().getClassName());
        // The result screen receives the tapped attempt itself as a parcelable extra.
        assertEquals(DAY.toString(), ((ExamResult) result.getParcelableExtra("param_attempt_data")).getAttemptDate());
    }

    @Test
    public void aWeeklyRowOpensTheResultOfItsWeek() throws Exception {
        server.makePremium(1001, 1);
        MainActivity home = attemptsTab();
        runLoader();
        // Switches to weekly before picking a row, so the row is a week summary.
        selectTab(home, 1);
        AttemptsFragment tab = (AttemptsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        int row = -1;
        // The first row whose attempted value is not negative.
        for (int i = 0; i < tab.getAttempts().size() && row < 0; i++) if (tab.getAttempts().get(i).getAttempted() >= 0) row = i;
        RecyclerView list = home.findViewById(R.id.rv_attempted);
        list.scrollToPosition(row);
        // Idles so the scrolled-to row's holder is bound before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.tap(list.findViewHolderForAdapterPosition(row).itemView);
        Intent opened = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinWorksheetResultActivity", opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("param_attempt_type", -1)); // the result covers the row's week, not one day
    }

    @Test
    public void unpaidSubjectShowsUpgradePage() throws Exception {
        // No makePremium here, so the subject stays unpaid.
        MainActivity home = attemptsTab();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(shown instanceof UpgradePremiumSubscriptionFragment);
        // Drains every recorded service start, and none may be the attempts load.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse("action_load_attempts".equals(started.getAction()));
        }
        // The attempts endpoint must never be called.
        assertFalse(server.requests().contains("parents/student_attempt/json"));
    }
}
