/*
 * Handles pull-to-refresh on the exam results screen by logging the gesture, hiding the retry view
 * and reloading the results.
 */
package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.util.AnalyticsHelper
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultsRefreshListener(private val activity: KotlinExamResultsActivity) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        AnalyticsHelper.logEvent(activity, "Data", "Pull to Refresh", "Results", 1)
        activity.errorStateView?.hideRetry()
        // The refresh spinner is cleared immediately, before the reload starts, rather than when
        // loading finishes.
        activity.findViewById<SwipeRefreshLayout>(ViewIds.srl_exam_scores).isRefreshing = false
        activity.loadExamResults()
    }
}
