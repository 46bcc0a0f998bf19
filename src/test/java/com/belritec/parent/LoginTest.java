/*
 * Drives the login screen against a local server. Setup launches the app to the login screen.
 * submit types both fields, taps login and returns the Intent that followed, which is null when no
 * screen was started. The tests check the next screen, the login values written to the user
 * preferences, the server's error dialog and the local empty-field check.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritec.parent.activities.KotlinLoginActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the start; a wrong password shows the server's error; an empty field sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ParentServer server;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        server = ParentServer.start();
        login = AppHost.launch(server, 1);
        assertTrue(login instanceof KotlinLoginActivity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent submit(String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_et_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        AppHost.tap(login.findViewById(R.id.bt_login));
        return AppHost.settle(RuntimeEnvironment.getApplication());
    }

    private SharedPreferences userData() {
        // The same preferences file the app writes its login state to; mode 0 is
        // Context.MODE_PRIVATE.
        return login.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0);
    }

    @Test
    public void parentLogsInAndHomeOpens() throws Exception {
        Intent next = submit("parent.tan", "Parent123!");
        assertEquals("com.belritec.parent.activities.MainActivity", next.getComponent().getClassName());
        // Login stores a flag, the numeric user id and the user uid, each of which is checked.
        assertTrue(userData().getBoolean("is_login", false));
        assertEquals("501", userData().getString("user_id", null));
        assertEquals("a7c3e9f1-0501", userData().getString("user_uid", null));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // A failed login starts no activity, so the returned Intent is null.
        assertNull(submit("parent.tan", "wrong"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the error text the server returned.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Invalid username or password."));
        assertFalse(userData().getBoolean("is_login", false));
    }

    @Test
    public void emptyPasswordIsRefusedAndNothingIsSent() throws Exception {
        // An empty password is caught on the device: the error label shows and the login endpoint
        // never reaches the request log.
        assertNull(submit("parent.tan", ""));
        assertEquals(View.VISIBLE, ((TextView) login.findViewById(R.id.login_tv_password_error)).getVisibility());
        assertFalse(server.requests().contains("user/login/json"));
    }
}
