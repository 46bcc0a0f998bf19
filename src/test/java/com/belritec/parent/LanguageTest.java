/*
 * Opens the language screen through the Account tab of a logged-in home and picks a language.
 * Confirming the alert dialog starts the splash screen, finishes the language screen and saves the
 * language code in the user preferences. Building the splash from that Intent then shows that its
 * resources use the chosen locale.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;

import com.belritec.parent.activities.ChangeLanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.AlertDialog;
import android.content.Intent;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change language from the Account tab: the choice is saved and the app restarts at the splash in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private ParentServer server;
    private Activity language;

    @Before
    public void openChangeLanguage() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        // Runs pending main-looper work so the Account tab's language entry exists before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_change_language));
        language = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        assertTrue(language instanceof ChangeLanguageActivity);
        // Lets the language screen finish setting up its views before the test taps them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chosenLanguageIsSavedAndTheSplashRestartsInIt() throws Exception {
        AppHost.tap(language.findViewById(R.id.cl_lang_vi));
        // Picking a language raises a confirmation dialog; nothing changes until its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppHost.settle(RuntimeEnvironment.getApplication());
        assertEquals("com.belritec.parent.activities.KotlinSplashActivity", next.getComponent().getClassName());
        // The language screen finishes as the splash starts, so it is not left underneath.
        assertTrue(language.isFinishing());
        assertEquals("vi", language.getSharedPreferences("com.belritec.parent.preferences_user_data_key", 0).getString("language", null));
        Activity splash = AppHost.build(next);
        // Reading the splash's first locale shows the saved choice is applied when the app starts
        // again, not only stored.
        assertEquals("vi", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
