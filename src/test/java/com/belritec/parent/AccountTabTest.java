/*
 * Each test starts a fresh server, logs in through the real login screen, waits for the home
 * page's blocker to go away and opens the account tab; the server is stopped after each test so
 * the next one starts clean.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab shows the version; log out asks first, then clears the session and opens login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    private ParentServer server;
    private Activity main;

    @Before
    public void openAccountTab() throws Exception {
        server = ParentServer.start();
        // Starts the app on the login screen against this server.
        Activity login = AppHost.launch(server, 1);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("parent.tan");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("Parent123!");
        AppHost.tap(login.findViewById(R.id.bt_login));
        // settle returns the intent the login started, and build turns it into the home activity.
        main = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // Polls up to 200 times, 50 ms apart (about 10 s), until the home page's blocker view is
        // gone.
        for (int i = 0; i < 200 && main.findViewById(R.id.rl_page_blocker).getVisibility() != View.GONE; i++) {
            // Runs posted main-thread work, and the sleep then gives network threads time to
            // reply.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AppHost.tap(main.findViewById(R.id.menu_account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logOutAfterConfirmingReturnsToLoginWithTheSessionCleared() throws Exception {
        assertEquals("Version 2.14.0", ((TextView) main.findViewById(R.id.tv_app_version)).getText().toString());
        AppHost.tap(main.findViewById(R.id.tv_logout));
        // The latest dialog is the one the logout tap opened.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout_confirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity started after confirming.
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinLoginActivity", next.getComponent().getClassName());
        // The server must have received the logout call.
        assertTrue(server.requests().contains("user/logout/json"));
        // Mode 0 is MODE_PRIVATE; the session flag must be false and the uid key removed, not just
        // emptied.
        SharedPreferences user = main.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0);
        assertFalse(user.getBoolean("is_login", false));
        assertFalse(user.contains("user_uid"));
    }
}
