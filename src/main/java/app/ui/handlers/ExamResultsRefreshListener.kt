package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.util.AnalyticsHelper
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultsRefreshListener(private val activity: KotlinExamResultsActivity) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        AnalyticsHelper.trackEvent(activity, "Data", "Pull to Refresh", "Results", 1)
        activity.error_state?.close()
        (activity.`_$_findCachedViewById`(ViewIds.srl_exam_scores) as SwipeRefreshLayout).isRefreshing = false
        activity.loadExamResults()
    }
}
