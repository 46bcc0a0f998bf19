/*
 * On a click, hides and then re-shows the owning activity's score status view (if present), then
 * reloads the attempt detail.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultRefreshClickListener(private val activity: KotlinWorksheetResultActivity.ScoreRefreshHandler) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.activity.scoreStatusView?.hide()
        activity.activity.scoreStatusView?.show()
        activity.activity.loadAttemptDetail()
    }
}
