/*
 * Click handler that retries downloading schools for the study plan edit screen held by the
 * callback.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.EditStudyPlanDetailActivity

class StudyPlanEditClickListener(private val owner: EditStudyPlanDetailActivity.SchoolsCallback) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        EditStudyPlanDetailActivity.retryDownloadSchools(owner.activity)
    }
}
