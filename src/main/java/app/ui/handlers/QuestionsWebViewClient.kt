/*
 * Marks the questions web view as ready once any page finishes loading; nothing here resets the
 * flag.
 */
package app.ui.handlers

import android.webkit.WebView
import android.webkit.WebViewClient
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsWebViewClient(private val activity: KotlinQuestionsActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        activity.webViewReady = true
    }
}
