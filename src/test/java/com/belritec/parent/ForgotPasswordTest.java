/*
 * Exercises the forgot-password screen opened from the login screen, against a local server.
 * submit enters an address, taps submit, lets pending work settle and returns the message of the
 * latest alert dialog, so each test judges the outcome by that text alone. A known address gets
 * the reset message and an emptied field; an unknown one gets the error text.
 */
package com.belritec.parent;

import android.app.Activity;
import android.widget.EditText;

import com.belritec.parent.activities.KotlinForgetPasswordActivity;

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

/** Forgot password from the login screen; the server's message or error shows in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private ParentServer server;
    private Activity forget;

    @Before
    public void openForgotPassword() throws Exception {
        server = ParentServer.start();
        Activity login = AppHost.launch(server, 1);
        AppHost.tap(login.findViewById(R.id.tv_login_forget));
        forget = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(forget instanceof KotlinForgetPasswordActivity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String submit(String email) throws Exception {
        ((EditText) forget.findViewById(R.id.et_forget_email)).setText(email);
        AppHost.tap(forget.findViewById(R.id.bt_forget_submit));
        AppHost.settle(RuntimeEnvironment.getApplication());
        // Success and failure both arrive as an alert dialog, so its message is the single result
        // to check.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void knownAddressGetsTheResetMessage() throws Exception {
        // The expected reset text shows the address in masked form, not as it was typed.
        assertEquals("A link to reset your password has been sent to g***@example.com.", submit("grace.tan@example.com"));
        assertTrue(server.requests().contains("user/forgot_password/json"));
        // The input is cleared after a successful request.
        assertEquals("", ((EditText) forget.findViewById(R.id.et_forget_email)).getText().toString());
    }

    @Test
    public void unknownAddressShowsTheError() throws Exception {
        // contains is used because the error text may be wrapped in other wording.
        assertTrue(submit("nobody@example.com").contains("This email address or username is not registered."));
    }
}
