/*
 * Runs the activity's pending runnable, if one is set, when the question helper reports it has
 * finished.
 */
package app.ui.handlers

import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class RunnableCallbackListener(
    private val activity: KotlinWorksheetResultActivity
) : QuestionHelper.Companion.OnFinishListener {
    override fun onFinish() {
        activity.pendingRunnable?.run()
    }
}
