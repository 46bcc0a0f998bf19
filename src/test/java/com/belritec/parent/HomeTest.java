/*
 * Covers the home screen after a real login against a local ParentServer. login fills and submits
 * the login form and returns the Intent it started. home builds that Intent into MainActivity and
 * settles again so its start-up work finishes. Tests check the server's requests, rows in the
 * local database, the title, navigation and content fragment. They also drive student switching,
 * the premium request mail to a local SMTP server, notification launch extras, loss of
 * connectivity and an empty student list.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.MainActivity;
import com.belritec.parent.components.BottomNavigation;
import com.belritec.parent.config.App;
import app.data.prefs.PreferenceCleaner;
import app.data.prefs.SessionUtils;
import app.database.model.AppDaoSession;
import com.belritec.parent.fragments.NewStudyPlanFragment;
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ParentServer;
import server.SmtpServer;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home after login, the premium gate, switching student, the premium request, no students. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh server per test, so changes to its state in one test do not carry over.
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

    private Intent login() throws Exception {
        Activity login = AppHost.launch(server, 1);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("parent.tan");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("Parent123!");
        AppHost.tap(login.findViewById(R.id.bt_login));
        return AppHost.settle(RuntimeEnvironment.getApplication());
    }

    private MainActivity home() throws Exception {
        // The first settle yields the login's Intent; the second lets home's own start-up requests
        // and UI updates finish before a test inspects it.
        MainActivity home = (MainActivity) AppHost.build(login());
        AppHost.settle(RuntimeEnvironment.getApplication());
        return home;
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    private static Fragment content(MainActivity home) {
        // The fragment in the content container shows the premium gate's outcome: the upgrade page
        // or the study plan.
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    @Test
    public void homeShowsStudentSubjectAndUpgradePageForUnpaidSubject() throws Exception {
        MainActivity home = home();
        // These four endpoints are the calls made once home opens; containsAll ignores their order
        // and any extra requests.
        assertTrue(server.requests().containsAll(Arrays.asList("user/get_detail/json", "user/register_device_id/json",
                "subscription/subject_subscription/json", "parents/get_student_subject/json")));
        // Registering the device adds one entry to the server's device list.
        assertEquals(1, server.state().getAsJsonArray("devices").size());
        AppDaoSession db = ((App) RuntimeEnvironment.getApplication()).getDaoSession();
        // Four subjects and four subscriptions from the server fixture are stored locally.
        assertEquals(4, db.getSubjectEntityDao().count());
        assertEquals(4, db.getSubscriptionEntityDao().count());
        // The title joins student and subject and is cut short with an ellipsis, as the expected
        // text shows.
        assertEquals("Ben, Mathematic...", title(home));
        assertEquals(R.id.menu_study_plan, ((BottomNavigation) home.findViewById(R.id.bottom_nav)).getSelectedItemId());
        assertTrue(content(home) instanceof UpgradePremiumSubscriptionFragment);
        assertTrue(AppHost.visibleText(home.getWindow().getDecorView()).contains(home.getString(R.string.upgrade_2)));
    }

    /** The gate: Ben's unpaid Maths shows the upgrade page; Chloe's premium English shows the study plan. */
    @Test
    public void switchingStudentChangesTitleAndGate() throws Exception {
        // Marks one student and subject premium before login, so the switch below lands on a paid
        // subject.
        server.makePremium(1002, 3);
        MainActivity home = home();
        assertTrue(content(home) instanceof UpgradePremiumSubscriptionFragment);
        // Tapping the title opens the list of student and subject pairs.
        AppHost.tap(home.findViewById(R.id.layout_title));
        AppHost.settle(RuntimeEnvironment.getApplication());
        RecyclerView list = home.findViewById(R.id.rv_student_subject);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 3, the last of the four rows, is the premium pair, so after the tap the gate
        // shows the study plan.
        AppHost.tap(list.findViewHolderForAdapterPosition(3).itemView);
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("Chloe, English", title(home));
        assertTrue(content(home) instanceof NewStudyPlanFragment);
    }

    @Test
    public void leavingTheAccountTabTitlesTheNextTabWithTheStudent() throws Exception {
        MainActivity home = home();
        AppHost.tap(home.findViewById(R.id.menu_account));
        // The Account tab has its own title in place of the student line.
        assertEquals(home.getString(R.string.title_account), title(home));
        AppHost.tap(home.findViewById(R.id.menu_worksheet));
        // The tab switch posts work to the main looper; idling runs it before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben, Mathematic...", title(home));
    }

    @Test
    public void premiumRequestReachesSmtp() throws Exception {
        SmtpServer smtp = SmtpServer.start();
        try {
            // Host and port are pointed at the local SMTP server before home is built, so the
            // request mail goes there.
            app.util.MailSender.setHost("127.0.0.1");
            app.util.MailSender.setPort(smtp.port());
            MainActivity home = home();
            ((EditText) home.findViewById(R.id.phone_number)).setText("98765432");
            // Moves the main-looper clock on by 400 ms, so delayed work after typing runs before
            // the request button is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            AppHost.tap(home.findViewById(R.id.bt_request));
            AppHost.settle(RuntimeEnvironment.getApplication());
            // Exactly one mail arrived; its raw data must hold the typed phone number, the subject
            // name and the account's email address.
            assertEquals(1, smtp.received().size());
            String mail = smtp.received().get(0).data;
            assertTrue(mail.contains("Phone number: 98765432") && mail.contains("Mathematics") && mail.contains("grace.tan@example.com"));
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_sent_desc).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.bt_request).getVisibility());
            // Besides the UI change, the sent state is stored and read back through
            // PreferenceCleaner.
            assertTrue(PreferenceCleaner.getInstance().hasSentRequest(home));
        } finally {
            // Runs even when an assertion fails, so the SMTP server is always stopped.
            smtp.stop();
        }
    }

    @Test
    public void notificationTapOpensTheScreenItNames() throws Exception {
        // Logs in only to set up the session; the Intent that results is not built.
        login();
        // A launch Intent with notification-style extras naming an action, a student and a
        // subject, as a tapped push would deliver.
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", "3").putExtra("student_id", "1002").putExtra("subject_id", "1");
        // Building the launcher activity from the push leads to MainActivity on the next settle,
        // and to the screen the extras name on the settle after that.
        AppHost.build(push);
        MainActivity home = (MainActivity) AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinExamResultsActivity", next.getComponent().getClassName());
        // The student id from the extras becomes the session's current student.
        assertEquals("1002", SessionUtils.getStudentId(home));
    }

    @Test
    public void offlineHomeShowsTheSyncBar() throws Exception {
        MainActivity home = home();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by a connectivity broadcast stands for going offline;
        // home reacts by showing the no-connection text.
        shadowOf(network).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.visibleText(home.getWindow().getDecorView()).contains(home.getString(R.string.no_internet_connection)));
    }

    @Test
    public void connectionLostWhileHomeLoadsLeavesTheTabsUsable() throws Exception {
        // Built without home()'s extra settle, so the network drops while start-up requests are
        // still pending.
        MainActivity home = (MainActivity) AppHost.build(login());
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.settle(RuntimeEnvironment.getApplication());
        // The subscription request still went out before the loss took effect.
        assertTrue(server.requests().contains("subscription/subject_subscription/json"));
        AppHost.tap(home.findViewById(R.id.menu_account));
        // The tab can still be selected, so home did not get stuck on the failed load.
        assertTrue(home.findViewById(R.id.menu_account).isSelected());
    }

    @Test
    public void emptyStudentListOpensNoStudentScreen() throws Exception {
        // Replaces the enrolments with an empty array before login, so the account has no
        // students.
        server.state().add("enrolments", new com.google.gson.JsonArray());
        AppHost.build(login());
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinNoStudentActivity", next.getComponent().getClassName());
    }
}
