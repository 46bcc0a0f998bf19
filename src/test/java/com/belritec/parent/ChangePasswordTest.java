/*
 * Drives the account screen's change-password flow against a local ParentServer and checks both
 * the dialog text and the password the server stores. Setup starts the server, opens home,
 * switches to the Account tab, taps the password row and builds the activity that tap started.
 * Each test fills the fields through save and reads back the latest alert, and the server is
 * stopped after each test, so every test starts from the seeded password "Parent123!".
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.belritec.parent.activities.PasswordChangeActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password from the Account tab: the right old password changes it on the server, a wrong one shows the error. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private ParentServer server;
    private Activity change;

    @Before
    public void openChangePassword() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        // Runs the tab switch's queued main-thread work so the password row is in place before it
        // is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_password_title));
        // settle's result is the intent the tap started; building it gives the screen, whose type
        // the next line checks.
        change = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(change instanceof PasswordChangeActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Puts the same new value in both the new and confirm fields, so the confirm check always
     * matches and only the old password decides the outcome; returns the newest alert's visible
     * strings, one per line.
     */
    private String save(String old, String fresh) throws Exception {
        ((EditText) change.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_pass)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText(fresh);
        AppHost.tap(change.findViewById(R.id.tv_action_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
        return String.join("\n", AppHost.visibleText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
    }

    @Test
    public void rightOldPasswordChangesItOnTheServer() throws Exception {
        assertTrue(save("Parent123!", "Fresh456!").contains(change.getString(R.string.status_success)));
        assertEquals("Fresh456!", server.state().getAsJsonObject("account").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordShowsTheServersError() throws Exception {
        assertTrue(save("Wrong999!", "Fresh456!").contains("The old password is incorrect."));
        // The stored password is still the seeded one, so a refused change leaves the server as it
        // was.
        assertEquals("Parent123!", server.state().getAsJsonObject("account").get("password").getAsString());
    }
}
