/*
 * Checks that each policy entry on the Account tab opens the policies activity on the right web
 * page under the right title. Setup logs in, waits for home's page blocker to hide and switches to
 * the Account tab. The test then walks three parallel arrays of items, titles and URLs, all read
 * with the same index.
 */
package com.belritec.parent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.webkit.WebView;
import android.widget.TextView;

import host.AppHost;
import server.ParentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each policy item of the Account tab opens the policies screen on its page, titled after the item. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {
    private ParentServer server;
    private Activity main;

    @Before
    public void openAccountTab() throws Exception {
        server = ParentServer.start();
        AppHost.logIn(server);
        main = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 200 && main.findViewById(R.id.rl_page_blocker).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The policy items are only looked up after the Account tab is tapped and the looper
        // drained.
        AppHost.tap(main.findViewById(R.id.menu_account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachPolicyItemLoadsItsPage() throws Exception {
        // The three arrays must keep the same length and order. For example, index 3 pairs
        // tv_genie_class_schedule with dialog_title_download_schedule_error and the classes page.
        int[] items = {R.id.tv_terms_service, R.id.tv_privacy_policy, R.id.tv_refund_policy, R.id.tv_genie_class_schedule};
        int[] titles = {R.string.terms_of_service, R.string.privacy_policy, R.string.refund_policy, R.string.dialog_title_download_schedule_error};
        String[] pages = {"https://portal.example/app/policies/terms/", "https://portal.example/app/policies/privacy/",
                "https://portal.example/app/policies/refund/", "https://portal.example/classes"};
        for (int i = 0; i < items.length; i++) {
            // Each click starts a new policies activity, which settle and build pick up. The loop
            // then checks that activity's web view URL and toolbar title.
            main.findViewById(items[i]).performClick();
            Activity policy = AppHost.build(AppHost.settle(RuntimeEnvironment.getApplication()));
            assertEquals("com.belritec.parent.activities.PoliciesActivity", policy.getClass().getName());
            assertEquals(pages[i], shadowOf((WebView) policy.findViewById(R.id.policies_webView_content)).getLastLoadedUrl());
            assertEquals(main.getString(titles[i]), ((TextView) policy.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }
}
