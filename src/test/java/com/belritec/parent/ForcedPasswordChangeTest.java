/*
 * Checks the forced password-change screen that follows logging in with an account whose
 * server-side flag is set. Setup sets that flag in server state, logs in, builds whatever activity
 * login started and requires it to be the change screen. save fills the three fields, taps save
 * and returns the next started Intent. The tests compare that Intent, server state, the stored
 * preference and the error label.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritec.parent.activities.PasswordForceChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An account flagged for a password change logs in to the forced change; saving it opens home. */
@RunWith(RobolectricTestRunner.class)
public class ForcedPasswordChangeTest {
    private ParentServer server;
    private Activity change;

    @Before
    public void logInFlagged() throws Exception {
        server = ParentServer.start();
        // Set before logIn, so the flag is already in place when the app logs in.
        server.state().getAsJsonObject("account").addProperty("force_change_password", 1);
        AppHost.logIn(server);
        change = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(change instanceof PasswordForceChangeActivity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent save(String old, String fresh, String confirm) throws Exception {
        ((EditText) change.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_pass)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText(confirm);
        AppHost.tap(change.findViewById(R.id.bt_save));
        return AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPasswordIsSavedAndHomeOpens() throws Exception {
        assertEquals("Hi Grace,", ((TextView) change.findViewById(R.id.tv_greeting)).getText().toString());
        Intent next = save("Parent123!", "Fresh456!", "Fresh456!");
        assertEquals("com.belritec.parent.activities.MainActivity", next.getComponent().getClassName());
        // Server state holds the new password and a cleared flag, so the change request was sent
        // and accepted.
        assertEquals("Fresh456!", server.state().getAsJsonObject("account").get("password").getAsString());
        assertEquals(0, server.state().getAsJsonObject("account").get("force_change_password").getAsInt());
        // The default of -1 makes a missing key fail the assertion, so the app must have written 0
        // locally rather than just leaving the key out.
        assertEquals(0, change.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).getInt("force_change_password", -1));
    }

    @Test
    public void mismatchedConfirmationIsRefusedUntilCorrected() throws Exception {
        save("Parent123!", "Fresh456!", "Other789!");
        TextView error = change.findViewById(R.id.tv_invalid_confirm_pass);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(change.getString(R.string.password_confirm_invalid), error.getText().toString());
        // The mismatch is caught on the device, so the change endpoint never shows up in the
        // request log.
        assertFalse(server.requests().contains("user/change_password/json"));
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("Fresh456!");
        // Editing the confirmation field hides the error at once, without pressing save again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
