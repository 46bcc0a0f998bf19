/*
 * On click, hides the questions activity's loading indicator if one exists, then starts the
 * question list download again.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsRetryClickListener2(private val owner: KotlinQuestionsActivity.RetryHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.loadingIndicator?.hide()
        owner.activity.downloadQuestionList()
    }
}
