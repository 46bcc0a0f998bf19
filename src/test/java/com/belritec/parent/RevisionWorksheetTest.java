/*
 * Checks the revision worksheet screen for one study plan week against the local parent server.
 * Setup makes student 1001 premium for subject 1 and logs in, then lets home settle. It then
 * builds the revision activity directly, with week id 7103 and week number 3 as extras.
 * chooseBothGroupsAndGenerate taps the first two group rows and then the generate button.
 * revisionWorksheetsForWeek counts server worksheets tied to week 7103, and both tests compare
 * that count before and after generating.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.RevisionWorksheetActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Revision worksheets for a study plan week, opened as the week's add-worksheet choice opens it. */
@RunWith(RobolectricTestRunner.class)
public class RevisionWorksheetTest {
    private ParentServer server;
    private RevisionWorksheetActivity revision;

    @Before
    public void openRevisionWorksheets() throws Exception {
        server = ParentServer.start();
        // makePremium runs before login, ahead of any request the app makes.
        server.makePremium(1001, 1);
        AppHost.logIn(server);
        Activity home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // A second settle, with no build, lets home's follow-up work finish; its Intent is not
        // used.
        AppHost.settle(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(home, RevisionWorksheetActivity.class);
        intent.putExtra("SP_WEEK_ID", "7103");
        intent.putExtra("SP_WEEK_NUMBER", 3);
        revision = (RevisionWorksheetActivity) AppHost.build(intent);
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void chooseBothGroupsAndGenerate() throws Exception {
        RecyclerView list = revision.findViewById(R.id.rv_revision_ws);
        // Each row tap selects one group. The looper is drained before each lookup so that the
        // row's holder is bound.
        for (int row = 0; row < 2; row++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppHost.tap(list.findViewHolderForAdapterPosition(row).itemView);
        }
        TextView generate = revision.findViewById(R.id.btn_generate_ws);
        // After two selections the generate label must show the count 2.
        assertTrue(generate.getText().toString().contains("2"));
        AppHost.tap(generate);
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    private int revisionWorksheetsForWeek() {
        int n = 0;
        for (JsonElement w : server.state().getAsJsonArray("worksheets")) {
            JsonObject o = w.getAsJsonObject();
            // Worksheets without a study_plan_week_id are skipped, so only those tied to week 7103
            // are counted.
            if (o.has("study_plan_week_id") && o.get("study_plan_week_id").getAsString().equals("7103")) n++;
        }
        return n;
    }

    @Test
    public void twoChosenGroupsAddTwoWorksheetsAndNoneFail() throws Exception {
        assertTrue(server.requests().contains("student/get_personalised_revision_groups/json"));
        // Ben's open groups, oldest first, as the server works them out from their questions: 6002 (Fractions, 1 mark,
        // expiring tomorrow) and 6001 (Whole Numbers and Decimals, 3 marks)
        String shown = AppHost.visibleText(revision.findViewById(R.id.rv_revision_ws)).toString();
        // Expiry is shown with a two-digit day of the month in the Asia/Singapore zone, for
        // example day 5 as "05 ". Tomorrow is therefore worked out in that zone so the text
        // matches.
        String tomorrow = String.format("%02d ", LocalDate.now(ZoneId.of("Asia/Singapore")).plusDays(1).getDayOfMonth());
        assertTrue(shown, shown.contains("[Fractions, 1 questions, 1 marks, 1 topics, Earn 20 bubbles, Expires: " + tomorrow));
        assertTrue(shown, shown.contains("Whole Numbers, Decimals, 2 questions, 3 marks, 2 topics, Earn "));
        int before = revisionWorksheetsForWeek();
        chooseBothGroupsAndGenerate();
        // Both groups succeed, adding two worksheets, and the screen closes.
        assertEquals(before + 2, revisionWorksheetsForWeek());
        assertTrue(revision.isFinishing());
    }

    @Test
    public void aServerErrorForOneGroupIsNamedInTheSummary() throws Exception {
        // Giving group 6001 a worksheet_id ahead of time makes the server refuse that group, so
        // only 6002 yields a worksheet.
        for (JsonElement g : server.state().getAsJsonArray("revision_groups"))
            if (g.getAsJsonObject().get("personalised_revision_id").getAsString().equals("6001"))
                g.getAsJsonObject().addProperty("worksheet_id", "4001");
        int before = revisionWorksheetsForWeek();
        chooseBothGroupsAndGenerate();
        // The summary must hold the server's message and the digits 1 and 2. The screen stays open
        // because one group failed.
        Dialog summary = ShadowDialog.getLatestDialog();
        String text = AppHost.visibleText(summary.getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("A worksheet was already made for this group."));
        assertTrue(text, text.contains("1") && text.contains("2"));
        assertEquals(before + 1, revisionWorksheetsForWeek());
        assertFalse(revision.isFinishing());
    }
}
