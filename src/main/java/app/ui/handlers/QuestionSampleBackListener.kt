/*
 * On click, hides the sample screen's loading view if there is one, then reloads the questions
 * through the helper's activity.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinQuestionSampleActivity

class QuestionSampleBackListener(private val owner: KotlinQuestionSampleActivity.BackHelper) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.activity.loadingView?.hide()
        owner.activity.loadQuestions()
    }
}
