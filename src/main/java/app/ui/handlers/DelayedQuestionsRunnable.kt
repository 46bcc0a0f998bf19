/*
 * When run, launches a coroutine in the activity's scope that waits 100 ms, loads the questions,
 * then sets loadingIndicatorShown and resumed and clears afterMathJaxCallback.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedQuestionsRunnable(private val activity: KotlinQuestionsActivity) : Runnable {
    override fun run() {
        activity.coroutineScope.launch {
            delay(100)
            activity.loadQuestions()
            activity.loadingIndicatorShown = true
            activity.afterMathJaxCallback = null
            activity.resumed = true
        }
    }
}
