/*
 * When QuestionHelper reports it has finished, runs the pending afterMathJaxCallback if it is set
 * and stamps lastRefreshMillis with the current time.
 */
package app.ui.handlers

import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsRefreshListener(private val activity: KotlinQuestionsActivity) : QuestionHelper.Companion.OnFinishListener {
    override fun onFinish() {
        activity.afterMathJaxCallback?.run()
        activity.lastRefreshMillis = System.currentTimeMillis()
    }
}
