/*
 * Logs in against a local ParentServer, opens the Account tab and then the weekly progress entry,
 * and checks that the report screen asked the server for the progress report JSON and loaded the
 * URL the server returned into its WebView.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;

import com.belritec.parent.activities.WeeklyProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.webkit.WebView;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weekly progress report from the Account tab loads the URL the server gives for the selected student. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyProgressTest {
    private ParentServer server;
    private Activity weekly;

    @Before
    public void openWeeklyProgress() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        // Runs the work the tab switch queued, so the Account screen's views exist before the next
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_weekly_progress));
        // settle waits until the tap starts an activity and returns its intent; build runs that
        // activity through setup so its views exist.
        weekly = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(weekly instanceof WeeklyProgressActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void reportPageLoadsTheServersUrl() throws Exception {
        WebView page = weekly.findViewById(R.id.weekly_progress_webView_content);
        // Waits up to 200 rounds of 50 ms (about 10 s) for the WebView to load anything; the sleep
        // gives the server reply real time between looper passes.
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.requests().contains("student/progress_report_view/json"));
        assertEquals(server.baseUrl() + "report/1001/1", shadowOf(page).getLastLoadedUrl());
    }
}
