/*
 * Drives the app from home to the Account tab and on to the share-referral screen, against a
 * ParentServer started fresh for each test. It then checks that the copy button and the share
 * button both give out the same referral link. Setup builds the activity from the Intent that
 * AppHost.settle returns after the Share tap, so the test body works on that live
 * ShareReferralActivity. The server is stopped after every test.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;

import com.belritec.parent.activities.ShareReferralActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share referral from the Account tab: the copied and the shared invitation carry the link built from the user id. */
@RunWith(RobolectricTestRunner.class)
public class ShareReferralTest {
    private ParentServer server;
    private Activity share;

    @Before
    public void openShareReferral() throws Exception {
        server = ParentServer.start();
        Activity main = AppHost.home(server);
        AppHost.tap(main.findViewById(R.id.menu_account));
        // Drains the main looper so the Account tab's content is laid out before its share entry
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(main.findViewById(R.id.tv_share));
        share = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        // Fails early if the Share tap led anywhere other than the referral screen.
        assertTrue(share instanceof ShareReferralActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void copiedAndSharedInvitationCarryTheUsersLink() throws Exception {
        AppHost.tap(share.findViewById(R.id.btn_copy_link));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item only has to contain the link, so the invitation may carry
        // more text around it.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("https://referral.example/app/i/p/501"));
        AppHost.tap(share.findViewById(R.id.btn_share));
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT and not from the started intent itself.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://referral.example/app/i/p/501"));
    }
}
