/*
 * Click handler that retries the study plan topic download for the activity held by its
 * topics-load callback.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.EditStudyPlanDetailActivity

class StudyPlanClickListener(private val owner: EditStudyPlanDetailActivity.TopicsLoadCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        EditStudyPlanDetailActivity.retryDownloadTopics(owner.activity)
    }
}
