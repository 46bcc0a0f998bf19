/*
 * On retry from the error page, hides that page first and then starts the revision download again.
 */
package app.ui.handlers

import app.ui.ErrorPage
import com.belritec.parent.activities.RevisionWorksheetActivity

class RevisionWorksheetCallback2(private val activity: RevisionWorksheetActivity) : ErrorPage.RetryListener
{
    public override fun onRetry() {
        activity.errorPageManager.hidePage()
        activity.downloadRevisions()
    }
}
