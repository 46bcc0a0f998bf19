/*
 * Click handler that receives a question index and shows that question's image answers in a
 * coroutine on the activity's scope.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.launch

class ImageAnswerClickFunction(private val activity: KotlinQuestionsActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        var questions = activity.questionList
        // A null list or an index at or past the end is ignored: with 3 questions, index 3 does
        // nothing and index 2 launches.
        if (questions != null && questions.size > index) {
            activity.coroutineScope.launch {
                ShowImageAnswerCoroutine(activity, questions, index)()
            }
        }
    }
}
