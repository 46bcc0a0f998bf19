/*
 * WebView client that sets the activity's mathJaxReady flag when any page finishes loading;
 * nothing here clears it.
 */
package app.ui.handlers

import android.webkit.WebView
import android.webkit.WebViewClient
import com.belritec.parent.activities.KotlinQuestionSampleActivity

class QuestionSampleWebViewClient(private val activity: KotlinQuestionSampleActivity): WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        activity.mathJaxReady = true
    }
}
