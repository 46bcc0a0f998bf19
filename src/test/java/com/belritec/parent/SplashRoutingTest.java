/*
 * Launches the app from its splash screen against a fresh ParentServer and checks where the splash
 * sends the user. The route depends on what sits in the user-data shared preferences and on
 * network state. Each test seeds those preferences before calling routeFromSplash, so the values
 * are in place when the splash starts. The returned Intent is checked by component class name only
 * and is never built into an activity.
 */
package com.belritec.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belritec.parent.activities.KotlinSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes a fresh install to login and a saved session to home. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private ParentServer server;

    @Before
    public void startServer() throws Exception {
        server = ParentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Used by every test: asserts that the first screen is the splash, then returns the Intent
     * that AppHost.settle yields afterwards, which is the screen the splash moved on to.
     */
    private Intent routeFromSplash() throws Exception {
        Activity first = AppHost.launch(server, 0);
        assertTrue(first instanceof KotlinSplashActivity);
        return AppHost.settle(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshInstallOpensLogin() throws Exception {
        Intent next = routeFromSplash();
        assertEquals("com.belritec.parent.activities.KotlinLoginActivity", next.getComponent().getClassName());
        // Even a fresh install must call the version endpoint on its way to login.
        assertTrue(server.requests().contains("user/get_version/json"));
    }

    @Test
    public void savedLoginOpensHome() throws Exception {
        // commit() writes synchronously, so the is_login flag is stored before the launch that
        // follows.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belritec.parent.preferences_user_data_key",
                Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
        Intent next = routeFromSplash();
        assertEquals("com.belritec.parent.activities.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void offlineStartStillAsksForTheForcedPasswordChange() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belritec.parent.preferences_user_data_key",
                Context.MODE_PRIVATE).edit().putBoolean("is_login", true).putInt("force_change_password", 1).commit();
        // Clearing the active network info makes the device look offline. A stored
        // force_change_password of 1 together with is_login must still route to the forced
        // password change and not to home.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent next = routeFromSplash();
        assertEquals("com.belritec.parent.activities.PasswordForceChangeActivity", next.getComponent().getClassName());
    }
}
