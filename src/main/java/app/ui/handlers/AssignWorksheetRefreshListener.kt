/*
 * Handles pull-to-refresh on the assign-worksheet screen. It logs an analytics event, hides the
 * retry view if one exists, and then asks the activity to reload the preset worksheets.
 */
package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.AnalyticsHelper
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

class AssignWorksheetRefreshListener(private val activity: KotlinAssignWorksheetActivity) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        //Analytics
        AnalyticsHelper.logEvent(activity,"Data","Pull to Refresh", "Assign Worksheet",1)
        activity.retryView?.hideRetry()
        activity.loadPresetWorksheets()
    }
}
