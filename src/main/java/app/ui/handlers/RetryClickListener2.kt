package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinQuestionsActivity

/**
 * Shows the loading view and loads the questions again.
 */
class RetryClickListener2(val holder: KotlinQuestionsActivity.QuestionsLoadCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        // The loading view is shown before the request so the retry gives feedback at once.
        holder.getActivity().getLoadingView()?.showLoading()
        holder.getActivity().loadQuestions()
    }
}
