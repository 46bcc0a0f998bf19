/*
 * Suspending loader that prepares the question screen, then renders questions off the main thread.
 * It shows the loading indicator unless the skeleton list is visible and hides the ll_questions
 * MathView before rendering.
 */
package app.ui.handlers

import android.widget.FrameLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinQuestionsActivity
import io.github.kexanie.library.MathView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionListLoader(private val activity: KotlinQuestionsActivity) {
    suspend fun load() {
        val skeletonQuestionList = activity.findViewById<FrameLayout>(ViewIds.skeleton_ws_detail_question_list)
        
        // The loading indicator is only needed while the skeleton placeholder is not visible
        skeletonQuestionList.visibility.takeIf { it != android.view.View.VISIBLE }?.let {
            activity.loadingIndicator?.show()
        }
        
        val llQuestions = activity.findViewById<MathView>(ViewIds.ll_questions)
        llQuestions.visibility = android.view.View.GONE
        
        // The view changes above run in the caller's context, so load should be started from the
        // main thread; only rendering moves to Dispatchers.Default.
        withContext(Dispatchers.Default) {
            activity.renderPagedQuestions(true)
        }
    }
}
