package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import io.github.kexanie.library.MathView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the question status view unless the skeleton is visible, hides the question content
 * and runs the activity's loading step on a background dispatcher.
 */
class WorksheetResultLoader(private val activity: KotlinWorksheetResultActivity) {
    /**
     * The status view is shown only while the skeleton is hidden, so the two placeholders never
     * overlap.
     */
    suspend fun load() {
        if (activity.findViewById<FrameLayout>(ViewIds.skeleton_ws_detail_question_list).visibility !=
            View.VISIBLE
        ) {
            activity.questionsStatusView?.show()
        }
        val mathView = activity.findViewById<MathView>(ViewIds.v_questions_content)
        mathView.visibility = View.GONE
        // setLoadingState runs on Dispatchers.Default, after the view changes above have run in
        // the caller's context.
        withContext(Dispatchers.Default) {
            activity.setLoadingState(true)
        }
    }
}
