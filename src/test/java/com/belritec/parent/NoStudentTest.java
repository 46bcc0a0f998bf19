/*
 * Drives the no-student screen under Robolectric against a local parent server and a local SMTP
 * server, both started fresh for each test. Setup empties the account's students and enrolments,
 * logs in, and follows the screens the app starts until the no-student activity is built; every
 * test then works from that activity. The contactUs helper carries the shared path to the contact
 * form: it fills the form and submits it, and leaves dialog handling and mail checks to the
 * caller. MailSender is pointed at the local SMTP port before any screen starts, so contact mail
 * lands there.
 */
package com.belritec.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belritec.parent.activities.ContactUsActivity;
import com.belritec.parent.activities.KotlinNoStudentActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.MailSender;
import host.AppHost;
import server.ParentServer;
import server.SmtpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent with no student lands on the no-student screen: contact us by mail, or log out. */
@RunWith(RobolectricTestRunner.class)
public class NoStudentTest {
    private ParentServer server;
    private SmtpServer smtp;
    private Activity noStudent;

    @Before
    public void logInWithoutStudents() throws Exception {
        // Both servers start before login, so the app's first requests and any mail have somewhere
        // to go.
        server = ParentServer.start();
        smtp = SmtpServer.start();
        MailSender.setHost("127.0.0.1");
        MailSender.setPort(smtp.port());
        // Both arrays are emptied before login, so the account the app loads has no student.
        server.state().add("students", new JsonArray());
        server.state().add("enrolments", new JsonArray());
        AppHost.logIn(server);
        // The first settle and build run the screen that login leads to. That screen starts
        // another, which the second settle and build pick up and which must be the no-student
        // activity.
        AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        noStudent = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(noStudent instanceof KotlinNoStudentActivity);
    }

    @After
    public void stopServers() {
        // In the failed-mail test smtp was already stopped during the test, so there this is its
        // second stop.
        smtp.stop();
        server.stop();
    }

    /**
     * Taps Contact us, builds the form that the tap starts, fills in the email and, unless it is
     * null, the message, then taps submit. It returns the form activity so callers can read its
     * strings and dialogs.
     */
    private Activity contactUs(String email, String message) throws Exception {
        AppHost.tap(noStudent.findViewById(R.id.bt_contact_us));
        Activity contact = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(contact instanceof ContactUsActivity);
        ((EditText) contact.findViewById(R.id.et_contact_email)).setText(email);
        // A null message leaves the field untouched, so only its hint shows; the untyped-message
        // test relies on this.
        if (message != null) ((EditText) contact.findViewById(R.id.et_contact_message)).setText(message);
        AppHost.tap(contact.findViewById(R.id.bt_contact_submit));
        return contact;
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        AppHost.tap(noStudent.findViewById(R.id.bt_logout));
        // The next screen is only read from the settled Intent, not built. Logout must also reach
        // the server and remove user_uid and the is_login flag from the user prefs.
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinLoginActivity", next.getComponent().getClassName());
        assertTrue(server.requests().contains("user/logout/json"));
        assertFalse(noStudent.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).contains("user_uid"));
        assertFalse(noStudent.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).getBoolean("is_login", false));
    }

    @Test
    public void contactUsMailsTheMessage() throws Exception {
        Activity contact = contactUs("grace.tan@example.com", "Please add my son.");
        // Submitting opens a confirmation dialog whose positive button starts the send. Settling
        // lets the mail go out before the SMTP inbox is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals(1, smtp.received().size());
        assertEquals("support@company.example", smtp.received().get(0).to.get(0));
        assertTrue(smtp.received().get(0).data.contains("Please add my son."));
        assertEquals(contact.getString(R.string.sending_email_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void contactUsSaysSoWhenTheMailCannotBeSent() throws Exception {
        // With SMTP stopped first, the send fails, so after settling the latest dialog must carry
        // the error string instead of the success string.
        smtp.stop();
        Activity contact = contactUs("grace.tan@example.com", "Please add my son.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals(contact.getString(R.string.error_email_sending),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void contactUsRefusesAnInvalidEmail() throws Exception {
        // The invalid-email dialog is already showing right after submit, before any settling. The
        // later settle gives any send time to reach SMTP, so an empty inbox shows that nothing was
        // sent.
        Activity contact = contactUs("not-an-email", "Please add my son.");
        assertEquals(contact.getString(R.string.dialog_message_invalid_email_address),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppHost.settle(RuntimeEnvironment.getApplication());
        assertTrue(smtp.received().isEmpty());
    }

    @Test
    public void contactUsRefusesAnUntypedMessage() throws Exception {
        Activity contact = contactUs("grace.tan@example.com", null); // the instruction is only a hint
        assertEquals(contact.getString(R.string.dialog_message_invalid_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
