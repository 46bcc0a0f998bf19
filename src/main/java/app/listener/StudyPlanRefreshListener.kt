/*
 * Handles pull-to-refresh on the study plan by hiding the error page, making the refresh layout
 * visible again, and then handing off to the fragment's onRefresh2.
 */
package app.listener

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import com.belritec.parent.fragments.NewStudyPlanFragment

class StudyPlanRefreshListener (val fragment : NewStudyPlanFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.errorPageManager.hidePage()

        val srl = fragment.findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout
        srl.setVisibility(View.VISIBLE)

        fragment.onRefresh2()
    }
}
