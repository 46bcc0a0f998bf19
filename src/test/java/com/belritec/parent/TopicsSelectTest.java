/*
 * Opens the topic picker with param_type 1 for plan 7001, after logging in a premium student and
 * loading home. It taps the first two topic rows and saves. Then it checks that the picker
 * finished with RESULT_OK and that the server's plan lists exactly the chosen topics in the weeks
 * with id 7103 and later.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.KotlinTopicsSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic picker with param_type 1 saves the chosen topics to the study plan. */
@RunWith(RobolectricTestRunner.class)
public class TopicsSelectTest {
    private ParentServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickerWithTypeOneChangesThePlansTopicsOnTheServer() throws Exception {
        server = ParentServer.start();
        server.makePremium(1001, 1);
        AppHost.logIn(server);
        Activity home = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        AppHost.settle(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(home, KotlinTopicsSelectActivity.class);
        intent.putExtra("param_type", 1);
        intent.putExtra("param_sp_id", "7001");
        KotlinTopicsSelectActivity picker = (KotlinTopicsSelectActivity) AppHost.build(intent);
        AppHost.settle(RuntimeEnvironment.getApplication());
        // The picker must have fetched the topic list before any row is tapped.
        assertTrue(server.requests().contains("student/topic_list/json"));
        RecyclerView list = picker.findViewById(R.id.rv_data);
        for (int row : new int[]{0, 1}) {
            // The looper is idled before each tap so the list is laid out and the view holder at
            // that position exists.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppHost.tap(list.findViewHolderForAdapterPosition(row).itemView);
        }
        AppHost.tap(picker.findViewById(R.id.tv_action_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(server.requests().contains("study_plan/update_topic/json"));
        assertTrue(picker.isFinishing());
        // Saving must send update_topic, then finish the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        TreeSet<String> topics = new TreeSet<>();
        JsonObject plan = server.state().getAsJsonArray("study_plans").get(0).getAsJsonObject();
        for (JsonElement w : plan.getAsJsonArray("weeks")) {
            JsonObject wk = w.getAsJsonObject();
            // Only weeks whose id compares at or above "7103" are gathered.
            if (wk.get("study_plan_week_id").getAsString().compareTo("7103") >= 0)
                for (JsonElement t : wk.getAsJsonArray("topics")) topics.add(t.getAsString());
        }
        // The TreeSet sorts the topics and drops duplicates across weeks, so the union must be
        // exactly 101 and 102. For example, weeks holding [102] and [101, 102] give "[101, 102]".
        assertEquals("[101, 102]", topics.toString());
    }
}
