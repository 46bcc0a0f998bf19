/*
 * Follows the NPS survey from the home prompt to the survey page against the local parent server.
 * Setup logs in, builds home and waits until its page blocker is gone; the prompt is then the
 * latest dialog. The test accepts the prompt and checks the account fields the server recorded. It
 * then builds the survey activity from the Intent the app started and uses fetch to read the
 * loaded page and post its form over HTTP. Last, it presses back and picks the negative button of
 * the quit dialog, which must finish the activity.
 */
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home prompts the NPS survey; taking it marks its status on the server and opens the survey page (its question
 *  shown, its submit kept by the server), whose back asks to quit. */
@RunWith(RobolectricTestRunner.class)
public class NpsSurveyTest {
    private ParentServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        main = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // Waits up to 200 rounds, each a looper drain and a 50 ms sleep, for the blocker to reach
        // GONE.
        for (int i = 0; i < 200 && main.findViewById(R.id.rl_page_blocker).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** GETs a page, or POSTs a form to it, as the web view would. */
    private static String fetch(String url, String form) throws Exception {
        // A non-null form turns the request into a POST with a url-encoded UTF-8 body. The \A
        // delimiter makes the Scanner return the whole response as a single token; on an empty
        // body, next() throws NoSuchElementException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void takingTheSurveyMarksItsStatusAndOpensThePage() throws Exception {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.nps_survey_dialog_content), shadowOf(prompt).getMessage().toString());
        AppHost.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        JsonObject account = server.state().getAsJsonObject("account");
        // Accepting must set show_nps_survey to false and nps_action to 1 on the server, and the
        // Intent must carry the survey URL for user 501.
        assertFalse(account.get("show_nps_survey").getAsBoolean());
        assertEquals(1, account.get("nps_action").getAsInt());
        assertEquals(server.baseUrl() + "survey/501", next.getStringExtra("SURVEY_URL"));
        Activity survey = AppHost.build(next);
        assertTrue(survey instanceof NpsSurveyActivity);
        // The web view is taken as the first child of web_container instead of being looked up by
        // id.
        WebView page = (WebView) ((android.view.ViewGroup) survey.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(server.baseUrl() + "survey/501", shadowOf(page).getLastLoadedUrl());
        // the web view draws nothing here: read the page it loaded and send its form as a tap on 9 and Submit would
        String html = fetch(shadowOf(page).getLastLoadedUrl(), null);
        assertTrue(html, html.contains("Grace, how likely are you to recommend us to a friend?") && html.contains("value=\"10\""));
        // The form's action path is read from the page without its leading slash, so it can be
        // appended to baseUrl.
        Matcher form = Pattern.compile("<form method=\"post\" action=\"/([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());
        // Posting score 9 must return the thank-you page and store one answer with user_id 501 and
        // score 9.
        assertTrue(fetch(server.baseUrl() + form.group(1), "score=9").contains("Thank you, Grace!"));
        JsonObject answer = server.state().getAsJsonArray("nps_answers").get(0).getAsJsonObject();
        assertEquals("501", answer.get("user_id").getAsString());
        assertEquals(9, answer.get("score").getAsInt());
        survey.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The quit dialog is taken before idling and its message is checked afterwards. Its
        // negative button must then finish the survey.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(survey.getString(R.string.nps_survey_quit_dialog_content), shadowOf(quit).getMessage().toString());
        AppHost.tap(quit.getButton(AlertDialog.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(survey.isFinishing());
    }
}
