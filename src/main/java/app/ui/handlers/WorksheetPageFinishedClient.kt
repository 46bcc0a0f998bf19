/*
 * Sets the activity's render-done flag each time the WebView reports that a page has finished
 * loading; nothing here clears it.
 */
package app.ui.handlers

import android.webkit.WebView
import android.webkit.WebViewClient
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetPageFinishedClient(
    private val activity: KotlinWorksheetResultActivity
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.isRenderDone = true
    }
}
