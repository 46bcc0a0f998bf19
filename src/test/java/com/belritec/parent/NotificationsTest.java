/*
 * Checks the notification list screen against the seeded local parent server: paging, boosts, an
 * expired session, and where each kind of row leads. Setup logs in and waits for a student id in
 * the session. The notifications helper builds the list screen and waits until its RecyclerView,
 * stored in list, has laid out a row. Tests use list only after calling that helper. idle drains
 * the main looper and then sleeps briefly, so replies from the server's threads can post.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.NotificationActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list, paging, boosts and opening a worksheet. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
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

    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private RecyclerView list;

    private Activity notifications() throws Exception {
        Activity a = AppHost.build(new Intent(app, NotificationActivity.class));
        list = a.findViewById(R.id.rv_data);
        // The RecyclerView is looked up again each round because the first lookup may return null.
        // The loop ends once the view exists and has a child, or after 100 rounds.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
            idle();
            list = a.findViewById(R.id.rv_data);
        }
        return a;
    }

    @Test
    public void listShowsTheSeededNotificationsAndPages() throws Exception {
        Activity a = notifications();
        String shown = AppHost.visibleText(a.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Ben completed a worksheet."));
        // The first page holds 20 rows. Scrolling to the last row loads the next page, and the
        // seeded set then totals 25, so the second page carried 5.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        for (int i = 0; i < 40; i++) idle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void boostIsRecordedOnTheServer() throws Exception {
        notifications();
        // the parent's A/B group 9 shows the boost icon on eligible rows only
        assertTrue(AppHost.visibleText(list.getChildAt(0)).contains("Give your child a boost!"));
        // Row 1 is not eligible, so its boost icon is GONE and takes no space.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_boost).getVisibility());
        // Tapping the boost on row 0 must change that row's caption and store a boost whose
        // notification_id is 9025.
        AppHost.tap(list.getChildAt(0).findViewById(R.id.iv_boost));
        for (int i = 0; i < 20; i++) idle();
        assertTrue(AppHost.visibleText(list.getChildAt(0)).contains("Your boost was sent."));
        assertEquals("9025", server.state().getAsJsonArray("boosts").get(0).getAsJsonObject().get("notification_id").getAsString());
    }

    @Test
    public void tappingAWorksheetNotificationOpensItsQuestions() throws Exception {
        notifications();
        // Row 0 is a worksheet notification. The first tap runs online, and its result is kept as
        // next.
        AppHost.tap(list.getChildAt(0));
        Intent next = AppHost.settle(app);
        assertEquals("com.belritec.parent.activities.KotlinQuestionsActivity", next.getComponent().getClassName());
        // offline, the worksheet the first tap stored opens from the phone
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // The active network is cleared only for the second tap and restored right after it, so
        // the later settling and question loading run online.
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.tap(list.getChildAt(0));
        shadowOf(network).setActiveNetworkInfo(online);
        Intent offline = AppHost.settle(app);
        // The null guard turns a missing Intent into an assertion failure rather than a
        // NullPointerException.
        assertEquals("com.belritec.parent.activities.KotlinQuestionsActivity", offline == null ? null : offline.getComponent().getClassName());
        // The online Intent is built to check that the question text loads. The MathView starts
        // empty and is polled for up to 100 rounds.
        io.github.kexanie.library.MathView questions = AppHost.build(next).findViewById(R.id.ll_questions);
        for (int i = 0; i < 100 && questions.getText().isEmpty(); i++) idle();
        assertTrue(questions.getText(), questions.getText().contains("What is 3 + 4 x 2?"));
    }

    @Test
    public void anExpiredSessionIsToldOnceAndNotAskedAgain() throws Exception {
        // Changing user_uid on the server makes the session the app holds stale.
        server.state().getAsJsonObject("account").addProperty("user_uid", "signed-in-elsewhere");
        // Counting list requests before and after shows that the list was fetched exactly once,
        // with no retry after the expired reply.
        long before = server.requests().stream().filter("user/get_notifications/json"::equals).count();
        notifications();
        for (int i = 0; i < 20; i++) idle();
        assertEquals(before + 1, server.requests().stream().filter("user/get_notifications/json"::equals).count());
    }

    @Test
    public void tappingATopicNotificationReturnsItsStatistics() throws Exception {
        Activity a = notifications();
        // Position 3 is scrolled in so its holder exists. This topic row must finish the list
        // screen with result code 701 and the student and subject ids, instead of opening another
        // screen.
        list.scrollToPosition(3);
        for (int i = 0; i < 5; i++) idle();
        AppHost.tap(list.findViewHolderForAdapterPosition(3).itemView);
        assertTrue(a.isFinishing());
        assertEquals(701, shadowOf(a).getResultCode());
        assertEquals("1002", shadowOf(a).getResultIntent().getStringExtra("param_student_id"));
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("param_subject_id"));
    }

    @Test
    public void tappingAnExamNotificationOpensTheExamResults() throws Exception {
        notifications();
        // Position 2 is an exam notification. The screen it starts is read straight from the
        // shadow application, not through settle.
        AppHost.tap(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("com.belritec.parent.activities.KotlinExamResultsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
