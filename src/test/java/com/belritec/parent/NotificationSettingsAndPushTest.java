/*
 * Exercises notification settings, push handling, token refresh and boot start against a local
 * parent server under Robolectric. Setup logs in and then pumps the main looper until the session
 * holds a student id. The idle helper alternates between draining the main looper and short
 * sleeps, so that server replies from other threads can post. The bounded loops built on idle stop
 * as soon as their condition holds. secondSwitch builds the settings screen and stores its
 * RecyclerView in rows, which rowTexts and the toggle test then read, so secondSwitch must run
 * first.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belritec.parent.activities.KotlinNotificationSettingActivity;
import app.ui.adapter.NotificationSettingAdapter;
import com.belritec.parent.backgrounds.MyFirebaseMessagingService;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.prefs.SessionUtils;
import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification settings, push messages and a new push token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsAndPushTest {
    private ParentServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        AppHost.build(AppHost.settle(app));
        // This waits at most 200 rounds of about 50 ms each, roughly ten seconds. The loop does
        // not fail on timeout, so a missing id only shows up in later asserts.
        for (int i = 0; i < 200 && android.text.TextUtils.isEmpty(SessionUtils.getStudentId(app)); i++) idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Draining runs the queued main-thread callbacks. The sleep gives other threads, such as HTTP
     * calls to the local server, time to post their results for the next drain.
     */
    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Null until secondSwitch runs. After that it is replaced on each call, since each call builds
     * a new screen.
     */
    private RecyclerView rows;

    /**
     * Each call builds a fresh settings activity, so the second call in the toggle test reads
     * switches reloaded from the server. It waits for two rows because position 0 is a header and
     * position 1 is the first setting.
     */
    private CompoundButton secondSwitch() throws Exception {
        Activity a = AppHost.build(new Intent(app, KotlinNotificationSettingActivity.class));
        rows = a.findViewById(R.id.recycler_notif_setting);
        for (int i = 0; i < 100 && rows.getChildCount() < 2; i++) idle();
        return rows.getChildAt(1).findViewById(R.id.sb_notif);
    }

    /** Each row's text as the list shows it, scrolled into view one by one; a channel header is marked "# ". */
    private List<String> rowTexts() throws Exception {
        List<String> r = new ArrayList<>();
        // Rows are scrolled into view one at a time because the RecyclerView binds holders only
        // for laid-out positions. For example, position 4 comes back as "# Email".
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            String text = ((TextView) row.itemView.findViewById(R.id.txt_name_setting)).getText().toString();
            r.add(row.getItemViewType() == NotificationSettingAdapter.TYPE_HEADER ? "# " + text : text);
        }
        return r;
    }

    private int settingsOff() {
        int off = 0;
        // Counts the settings whose notif_status is false. The toggle test expects exactly 1 after
        // switching one setting off.
        for (JsonElement e : server.state().getAsJsonArray("notification_settings"))
            if (!e.getAsJsonObject().get("notif_status").getAsBoolean()) off++;
        return off;
    }

    @Test
    public void settingToggledOffStaysOff() throws Exception {
        secondSwitch();
        assertEquals(Arrays.asList("# App notifications", "Worksheet completed", "Weekly progress report", "Exam results",
                "# Email", "Worksheet completed", "Weekly progress report", "Exam results"), rowTexts());
        // Scrolling back to the top makes sure position 1 is bound. That switch must start checked
        // so the tap turns it off.
        rows.scrollToPosition(0);
        idle();
        CompoundButton toggle = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sb_notif);
        assertTrue(toggle.isChecked());
        AppHost.tap(toggle);
        // First waits until the settings request reaches the server, then idles ten more rounds so
        // the app finishes handling the reply before server state is read.
        for (int i = 0; i < 100 && !server.requests().contains("user/set_notification_setting/json"); i++) idle();
        for (int i = 0; i < 10; i++) idle();
        assertEquals(1, settingsOff());
        // A freshly built screen must show the switch off, which shows that the state came back
        // from the server.
        assertFalse(secondSwitch().isChecked());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheSplash() throws Exception {
        // Starting the service with this Intent hands it these extras as a received push message:
        // an action, a student, a subject, and a title and body under the gcm.notification keys.
        Intent push = new Intent().putExtra("action", "3").putExtra("student_id", "1001").putExtra("subject_id", "1")
                .putExtra("gcm.notification.title", "Exam result").putExtra("gcm.notification.body", "An exam result for Ben was added.");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The posted notification must use a channel whose id equals the package name.
        assertEquals(app.getPackageName(), posted.get(0).getChannelId());
        // The notification's PendingIntent must open the splash screen and carry action and
        // student_id through to it.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.belritec.parent.activities.KotlinSplashActivity", opens.getComponent().getClassName());
        assertEquals("3", opens.getStringExtra("action"));
        assertEquals("1001", opens.getStringExtra("student_id"));
        // Robolectric skips Android 12's PendingIntent mutability rule, which the FLAG_ONE_SHOT-only intent meets below target 31
        assertTrue(app.getApplicationInfo().targetSdkVersion <= android.os.Build.VERSION_CODES.R);
    }

    @Test
    public void newTokenReplacesTheDeviceId() throws Exception {
        // The device id stored at login is read first, so the end can show that it was replaced
        // rather than kept.
        String old = server.state().getAsJsonArray("devices").get(0).getAsJsonObject().get("device_id").getAsString();
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        // Waits for the delete request, then twenty more rounds for the calls that follow it.
        // Afterwards exactly one device must remain, holding the new token.
        for (int i = 0; i < 100 && !server.requests().contains("user/delete_device_id/json"); i++) idle();
        for (int i = 0; i < 20; i++) idle();
        assertTrue(server.requests().contains("user/delete_device_id/json"));
        assertEquals(1, server.state().getAsJsonArray("devices").size());
        assertEquals("token-2", server.state().getAsJsonArray("devices").get(0).getAsJsonObject().get("device_id").getAsString());
        assertFalse(old.equals("token-2"));
    }

    @Test
    public void bootStartsTheMessagingService() throws Exception {
        // The broadcast is limited to the app's package. The next service started must be the
        // messaging service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(MyFirebaseMessagingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
