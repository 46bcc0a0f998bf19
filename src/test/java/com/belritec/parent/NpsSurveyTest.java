package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.webkit.WebView;
import android.app.AlertDialog;
import android.content.Intent;
import com.belritec.parent.activities.NpsSurveyActivity;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17: home prompts the NPS survey; taking it marks its status on the server and opens the survey page, whose back asks to quit. */
@RunWith(RobolectricTestRunner.class)
public class NpsSurveyTest {
    private ParentServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        main = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 200 && main.findViewById(R.id.rl_page_blocker).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void takingTheSurveyMarksItsStatusAndOpensThePage() throws Exception {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.nps_survey_dialog_content), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        JsonObject account = server.state().getAsJsonObject("account");
        assertFalse(account.get("show_nps_survey").getAsBoolean());
        assertEquals(1, account.get("nps_action").getAsInt());
        assertEquals(server.baseUrl() + "survey/501", next.getStringExtra("SURVEY_URL"));
        Activity survey = AppHost.build(next);
        assertTrue(survey instanceof NpsSurveyActivity);
        WebView page = (WebView) ((android.view.ViewGroup) survey.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(server.baseUrl() + "survey/501", shadowOf(page).getLastLoadedUrl());
        survey.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(survey.getString(R.string.nps_survey_quit_dialog_content), shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(survey.isFinishing());
    }
}
