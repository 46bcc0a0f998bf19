/*
 * Displays a page from the URL extra in a WebView, under a toolbar titled from the TOOLBAR_TITLE
 * extra. ToolbarHelper first sets up the web view with its progress bar. The web view then gets
 * hardware rendering, JavaScript and a PolicyWebViewClient before the load starts.
 */
package com.belritec.parent.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.belritec.parent.R
import app.ui.handlers.PolicyWebViewClient
import app.util.ToolbarHelper
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class PoliciesActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policies)

        ToolbarHelper.setupToolbar(this, intent?.extras?.getString("TOOLBAR_TITLE").toString(), true, false)
        ToolbarHelper.setupWebView(this, findViewById(R.id.policies_webView_content), findViewById(R.id.policies_progressBar_loading))
        findViewById<WebView>(R.id.policies_webView_content).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        findViewById<WebView>(R.id.policies_webView_content).settings.javaScriptEnabled = true
        // Set before loadUrl so the first page load already goes through this client.
        findViewById<WebView>(R.id.policies_webView_content).webViewClient = PolicyWebViewClient(this)
        val url = intent?.extras?.getString("URL").toString()
        findViewById<WebView>(R.id.policies_webView_content).loadUrl(url)

    }

    override fun onDestroy() {
        // Adds nothing beyond the default teardown.
        super.onDestroy()
    }

    /**
     * Only home is consumed; other items return false for further dispatch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> return false
        }
        return true
    }
}
