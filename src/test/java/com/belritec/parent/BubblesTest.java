/*
 * Robolectric tests of bubble history and bubble awards against a local test server. Helpers log
 * in and wait for the student id, open the history screen and wait for its request, and drive the
 * award form from choosing a recipient to the swipe that submits it. The tests then check the
 * screen, the server state, the stored balance and the dialogs.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import android.widget.EditText;

import com.belritec.parent.activities.KotlinAssignBubbleActivity;
import com.belritec.parent.activities.KotlinBubbleHistoryActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bubble history behind the subscription gate, and awarding bubbles. */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {
    private ParentServer server;
    /**
     * The Robolectric application, used for settling, building activities and reading the session.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ParentServer.start();
    }

    private void logIn() throws Exception {
        AppHost.logIn(server);
        AppHost.build(AppHost.settle(app));
        // Waits up to 200 idles (about 10 s) until login has stored a student id.
        for (int i = 0; i < 200 && android.text.TextUtils.isEmpty(SessionUtils.getStudentId(app)); i++) idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void idleUntil(String path) throws Exception {
        // Up to 100 idles, about 5 s, until the server has logged the path, then 10 more so the
        // response reaches the screen.
        for (int i = 0; i < 100 && !server.requests().contains(path); i++) idle();
        for (int i = 0; i < 10; i++) idle();
    }

    private void idle() throws Exception {
        // Runs queued main-thread work; the sleep gives network threads time to answer.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private Activity history() throws Exception {
        logIn();
        Activity a = AppHost.build(new Intent(app, KotlinBubbleHistoryActivity.class));
        // Waits for the history request, so the checks run after that call.
        idleUntil("parents/assign_bubble_history/json");
        return a;
    }

    @Test
    public void unpaidParentSeesTheUpgradePage() throws Exception {
        Activity a = history();
        // Without premium, the limitation view shows and the content stays hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.subscribe_limitation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_content).getVisibility());
    }

    @Test
    public void premiumParentSeesTheHistory() throws Exception {
        server.makePremium(1001, 1);
        Activity a = history();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_action_right).getVisibility());
        String shown = AppHost.visibleText(a.getWindow().getDecorView()).toString();
        // The seeded child's name and a balance of 150 must be visible; on failure the message
        // shows the whole text.
        assertTrue(shown, shown.contains("Chloe Tan") && shown.contains("Bubble balance: 150"));
    }

    /**
     * Kept by award for the success test, which hands the form's result back to this screen.
     */
    private Activity historyScreen;
    /**
     * The intent the history screen used to open the form.
     */
    private Intent awardIntent;

    private Activity award(String number) throws Exception {
        server.makePremium(1001, 1);
        historyScreen = history();
        AppHost.tap(historyScreen.findViewById(R.id.tv_action_right));
        // settle returns the intent the action tap started.
        awardIntent = AppHost.settle(app);
        Activity form = AppHost.build(awardIntent);
        assertTrue(form instanceof KotlinAssignBubbleActivity);
        RecyclerView recipients = form.findViewById(R.id.rv_recipient);
        // Waits up to 100 idles for recipient rows to load.
        for (int i = 0; i < 100 && recipients.getChildCount() == 0; i++) idle();
        for (int i = 0; i < recipients.getChildCount(); i++) {
            TextView name = recipients.getChildAt(i).findViewById(R.id.txt_name_recipient);
            // Selects every row whose name starts with the given prefix.
            if (name.getText().toString().startsWith("Ben")) AppHost.tap(recipients.getChildAt(i));
        }
        ((EditText) form.findViewById(R.id.et_assign_bubble)).setText(number);
        View bar = form.findViewById(R.id.touch_area_button), track = form.findViewById(R.id.swipe_layout);
        // A press at x 1 and a release 100 px past the track's width simulate a swipe that ends
        // beyond the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, track.getWidth() + 100, 1, 0));
        // About 2 s of idling for the award request and its dialogs.
        for (int i = 0; i < 40; i++) idle();
        return form;
    }

    @Test
    public void awardingFiveBubblesLowersTheBalance() throws Exception {
        // The balance and history length are read from server state before awarding, so the
        // asserts below check differences: a balance of 150 must end at 145.
        int before = server.state().getAsJsonObject("account").get("bubbles").getAsInt();
        int rows = server.state().getAsJsonArray("bubble_history").size();
        Activity form = award("5");
        assertEquals(before - 5, server.state().getAsJsonObject("account").get("bubbles").getAsInt());
        assertEquals(rows + 1, server.state().getAsJsonArray("bubble_history").size());
        // The app's stored balance must match the server's new one.
        assertEquals(before - 5, form.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).getInt("bubble_number", -1));
        assertTrue(form.findViewById(R.id.et_assign_bubble).isEnabled()); // the page is usable again
        boolean confirmed = false; // the phone shows the award confirmation too
        // A dialog that is still showing must carry the award confirmation text.
        for (Dialog d : ShadowDialog.getShownDialogs())
            confirmed |= d.isShowing() && AppHost.visibleText(d.getWindow().getDecorView()).toString().contains("5 Bubbles awarded to Ben Tan.");
        assertTrue(confirmed);
    }

    @Test
    public void zeroBubblesIsRefusedAndNothingIsSent() throws Exception {
        Activity form = award("0");
        // Zero shows the balance error under the field, and the assign endpoint is never called.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_balance).getVisibility());
        assertFalse(server.requests().contains("parents/assign_bubble/json"));
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        // 151 is one more than the seeded balance of 150 seen in the history test.
        Activity form = award("151");
        boolean refused = false;
        for (Dialog d : ShadowDialog.getShownDialogs())
            refused |= d.isShowing() && AppHost.visibleText(d.getWindow().getDecorView()).contains(form.getString(R.string.bubble_sent_insufficient));
        assertTrue(refused);
        // The refusal happens before any assign request.
        assertFalse(server.requests().contains("parents/assign_bubble/json"));
    }

    @Test
    @Config(qualifiers = "large")
    public void successDialogOkReloadsTheHistory() throws Exception {
        Activity form = award("5");
        Dialog done = null;
        // Picks the last showing dialog that has an OK view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.txt_ok) != null) done = d;
        assertTrue(AppHost.visibleText(done.getWindow().getDecorView()).toString().contains("5 Bubbles awarded to Ben Tan."));
        AppHost.tap(done.findViewById(R.id.txt_ok));
        assertTrue(form.isFinishing());
        // Delivers the form's result code to the history screen as if the form had returned to it,
        // with no data.
        shadowOf(historyScreen).receiveResult(awardIntent, shadowOf(form).getResultCode(), null);
        for (int i = 0; i < 40; i++) idle();
        // The reloaded history must list the new award.
        assertTrue(AppHost.visibleText(historyScreen.getWindow().getDecorView()).contains("5 bubbles"));
    }
}
