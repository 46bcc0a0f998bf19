/*
 * Opens the topic chooser directly with the week extras that a study-plan week sends, for a
 * premium student logged in through AppHost.home. It picks the second topic under the weakest
 * sort, generates a worksheet and checks the new worksheet record in server state. The chooser's
 * list appears only after its data arrives, so the test polls the list's visibility while idling
 * the looper and sleeping in real time. Worksheet creation is awaited by polling the server's
 * worksheet count.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A study plan week's "select topics": the chooser generates a worksheet on the chosen topic for that week. */
@RunWith(RobolectricTestRunner.class)
public class TopicChooserTest {
    private ParentServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void chosenTopicMakesAWorksheetForTheWeek() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
        Activity home = AppHost.home(server);
        // as NewStudyPlanFragment opens it for a week
        Intent intent = new Intent(home, TopicChooserGenerateWorksheetActivity.class);
        intent.putExtra("SP_WEEK_ID", "7103");
        // The week number is passed as an int, while the week id is passed as a string.
        intent.putExtra("SP_WEEK_NUMBER", 2);
        Activity chooser = AppHost.build(intent);
        RecyclerView topics = chooser.findViewById(R.id.rv_topics);
        // Polls up to 200 times, about 10 seconds, and stops as soon as the list is shown.
        for (int i = 0; i < 200 && !topics.isShown(); i++) { // the topics arrive, then show after 300 ms
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View generate = chooser.findViewById(R.id.btn_generate_ws);
        assertFalse(generate.isEnabled()); // nothing chosen yet
        AppHost.tap(chooser.findViewById(R.id.btn_weakest));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = topics.findViewHolderForAdapterPosition(1).itemView; // weakest first: Whole Numbers (0%), then Decimals (66%)
        assertEquals("Decimals (3)", AppHost.visibleText(row).get(0)); // name and the level the server gives
        AppHost.tap(row);
        int before = server.state().getAsJsonArray("worksheets").size();
        AppHost.tap(generate);
        // Waits up to about 10 seconds with sleeps only and no looper idling, until the server's
        // worksheet count grows.
        for (int i = 0; i < 200 && server.state().getAsJsonArray("worksheets").size() == before; i++) Thread.sleep(50);
        assertEquals(before + 1, server.state().getAsJsonArray("worksheets").size());
        // The new worksheet is the one at index before, the old size, at the end of the array.
        JsonObject made = server.state().getAsJsonArray("worksheets").get(before).getAsJsonObject();
        assertEquals("7103", made.get("study_plan_week_id").getAsString());
        assertEquals("1001", made.get("student_id").getAsString());
        // The worksheet's parts are checked as JSON text for the part id 10301.
        assertTrue(made.get("parts").toString(), made.get("parts").toString().contains("10301"));
    }
}
