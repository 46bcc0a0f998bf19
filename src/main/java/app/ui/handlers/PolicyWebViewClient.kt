/*
 * Drives the policies WebView. The loading spinner is hidden when a page finishes. Mailto links
 * are sent to an email app chooser instead of being loaded. Any other link returns false, so the
 * WebView loads it itself.
 */
package app.ui.handlers

import android.net.MailTo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.ViewIds
import com.belritec.parent.activities.PoliciesActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PolicyWebViewClient(
    private val activity: PoliciesActivity
) : WebViewClient() {

    override fun onPageFinished(
        view: WebView,
        url: String
    ) {

        activity.findViewById<ProgressBar>(
            ViewIds.policies_progressBar_loading
        ).visibility = View.GONE
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {

        // A null request or URL falls back to the WebView's default loading.
        val url = request?.url?.toString() ?: return false

        if (MailTo.isMailTo(url)) {

            val emailIntent =
                android.content.Intent(
                    android.content.Intent.ACTION_SENDTO
                ).apply {
                    data = Uri.parse(url)
                }

            activity.startActivity(
                android.content.Intent.createChooser(
                    emailIntent,
                    "Choose apps"
                )
            )

            // Returning true stops the WebView from loading this URL, so onPageFinished does not
            // hide the spinner for it. This coroutine hides the spinner after 500 ms instead, and
            // it is cancelled if the activity's lifecycle ends first.
            activity.lifecycleScope.launch {
                delay(500)

                activity.findViewById<ProgressBar>(
                    ViewIds.policies_progressBar_loading
                ).visibility = View.GONE
            }

            return true
        }

        return false
    }
}
