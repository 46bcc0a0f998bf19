/*
 * Edits the profile from the Account tab against the local parent server. Setup reaches home
 * through AppHost.home, opens the Account tab and taps the profile title, then builds the profile
 * activity that the tap starts. save fills in phone and email, taps the right-hand action and
 * settles. The tests then compare the server's account, the user prefs and the latest dialog.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belritec.parent.activities.ProfileActivity;
import com.google.gson.JsonObject;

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

/** Edit profile from the Account tab; the change lands on the server and in the user prefs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ParentServer server;
    private Activity profile;

    @Before
    public void openProfile() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_profile_title));
        profile = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(profile instanceof ProfileActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Always writes both fields, so a test that changes one still passes the other. Settling lets
     * the save request and its reply finish before anything is checked.
     */
    private void save(String phone, String email) throws Exception {
        ((EditText) profile.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) profile.findViewById(R.id.et_email)).setText(email);
        AppHost.tap(profile.findViewById(R.id.tv_action_right));
        AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changedProfileIsSavedOnTheServerAndInPrefs() throws Exception {
        // Before any edit, the first name loaded from the server account must be showing.
        assertEquals("Grace", ((EditText) profile.findViewById(R.id.et_fname)).getText().toString());
        save("98765432", "grace.new@example.com");
        JsonObject account = server.state().getAsJsonObject("account");
        assertEquals("98765432", account.get("phone").getAsString());
        assertEquals("grace.new@example.com", account.get("email").getAsString());
        // The new email must also be stored under user_email, in the same prefs file that
        // NoStudentTest checks after logout.
        assertEquals("grace.new@example.com", profile.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).getString("user_email", null));
        assertEquals(profile.getString(R.string.status_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void invalidEmailIsRefusedAndNothingIsSent() throws Exception {
        // An email without a domain must show the inline error and send no change_profile_data
        // request. The account therefore keeps its seeded email.
        save("98765432", "grace.new");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_invalid_email).getVisibility());
        assertFalse(server.requests().contains("user/change_profile_data/json"));
        assertEquals("grace.tan@example.com", server.state().getAsJsonObject("account").get("email").getAsString());
    }
}
