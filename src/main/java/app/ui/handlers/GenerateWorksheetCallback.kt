/*
 * Retry handler for the error page that hides the page first, then asks the activity to reload.
 */
package app.ui.handlers

import app.ui.ErrorPage
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity

class GenerateWorksheetCallback(private val activity: TopicChooserGenerateWorksheetActivity) : ErrorPage.RetryListener {
    override fun onRetry() {
        activity.errorPage.hidePage()
        activity.reload()
    }
}
