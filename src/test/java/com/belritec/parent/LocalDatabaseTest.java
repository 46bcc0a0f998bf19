/*
 * Tests the app's local storage layer without any screens. Setup points the API client at a local
 * server, fetches subscriptions through the app's API interface with blocking calls, and saves
 * them through SubscriptionQueries. The tests then read the premium flag back, run the logout task
 * and wait for it to clear the session and rows, and store and query a study plan.
 */
package com.belritec.parent;

import android.content.Context;

import com.belritec.parent.config.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClientHolder;
import app.api.AppApi;
import app.data.dao.StudyPlanRepository;
import app.data.dao.SubscriptionQueries;
import app.model.StudyPlanDetailResponse;
import app.model.StudyPlanTopic;
import app.db.LogoutHelper;
import app.model.ItemsResponse;
import app.theme.ThemeColors;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the server sends is saved through the app's query classes, read back, and cleared on logout. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private ParentServer server;
    private SubscriptionQueries subscriptions;

    @Before
    public void saveSubscriptionsFromServer() throws Exception {
        server = ParentServer.start();
        // The base URL is changed and the held client cleared, so getApiService has to build a new
        // client aimed at this test's server.
        ThemeColors.apiBaseUrl = server.baseUrl();
        ApiClientHolder.service = null;
        // One pair is made premium, so the saved rows hold both a true and a false flag.
        server.makePremium(1001, 1);
        ItemsResponse body = ApiClientHolder.getApiService().create(AppApi.class)
                .getSubjectSubscription(App.getApiKey(), "a7c3e9f1-0501").blockingGet().body();
        subscriptions = new SubscriptionQueries(App.getInstance().getDaoSession());
        // saveSubscriptions returns true when the rows were written.
        assertTrue(subscriptions.saveSubscriptions(body.getItems()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void premiumFlagIsReadBackPerStudentAndSubject() {
        // isPremium has three outcomes: true, false, and null when no row exists for the pair.
        assertTrue(subscriptions.isPremium("1001", "1"));
        assertFalse(subscriptions.isPremium("1001", "2"));
        assertNull(subscriptions.isPremium("1001", "9"));
    }

    @Test
    public void logoutClearsSessionAndDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes a logged-in session by hand, so the logout's clearing of preferences can be seen.
        app.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).edit()
                .putBoolean("is_login", true).putString("user_id", "501").commit();
        // The callback returns kotlin.Unit to satisfy a Kotlin function type. execute starts the
        // task without waiting, hence the poll below.
        new LogoutHelper.LogoutTask(app, () -> kotlin.Unit.INSTANCE).execute();
        // Polls up to 200 rounds, 20 ms apart, until both the subscription row and the user_id key
        // are gone.
        for (int i = 0; i < 200 && (subscriptions.isPremium("1001", "1") != null
                || app.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).contains("user_id")); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(subscriptions.isPremium("1001", "1"));
        assertFalse(app.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).contains("user_id"));
    }

    @Test
    public void studyPlanWeeksAndTopicsAreReadBack() throws Exception {
        StudyPlanDetailResponse plan = ApiClientHolder.getApiService().create(AppApi.class)
                .getDetailSp(App.getApiKey(), "a7c3e9f1-0501", "1001", "1", true).blockingGet().body();
        StudyPlanRepository repository = new StudyPlanRepository(App.getInstance().getDaoSession());
        assertTrue(repository.saveStudyPlan("1001", "1", plan));
        List<String> weeks = new ArrayList<>();
        for (app.database.model.StudyPlanWeek week : repository.getWeekRecords("1001", "1")) weeks.add(week.studyPlanWeekId);
        // The fixture plan has six weeks; week 7103 is one of them and has two topics.
        assertEquals(6, weeks.size());
        assertTrue(weeks.contains("7103"));
        List<String> topics = new ArrayList<>();
        for (StudyPlanTopic topic : repository.getTopics("7103")) topics.add(topic.getTopicId());
        assertEquals(2, topics.size());
        assertTrue(topics.contains("102") && topics.contains("105"));
        // Rows are keyed by student and subject, so another student with the same subject gets
        // none.
        assertTrue(repository.getWeekRecords("1002", "1").isEmpty());
    }
}
