/*
 * Retries a failed study plan load: it makes the swipe-refresh layout visible with its spinner
 * running, hides the error page, then asks the fragment to reload the plan.
 */
package app.listener

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.ui.ErrorPage
import com.belritec.parent.fragments.NewStudyPlanFragment

class StudyPlanLoadListener (val fragment : NewStudyPlanFragment) : ErrorPage.RetryListener {
    override fun onRetry() {
        val srl = fragment.findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout
        srl.setVisibility(View.VISIBLE)

        (fragment.findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout).isRefreshing = true
        fragment.errorPageManager.hidePage()

        fragment.reloadStudyPlan()

    }
}
