/*
 * Does the same as the refresh listener, but reaches the result activity through
 * ScoreReloadHandler's activity field.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultReloadClickListener(private val activity: KotlinWorksheetResultActivity.ScoreReloadHandler) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.activity.scoreStatusView?.hide()
        activity.activity.scoreStatusView?.show()
        activity.activity.loadAttemptDetail()
    }
}
