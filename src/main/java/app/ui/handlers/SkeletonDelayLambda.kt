/*
 * Renders the worksheet result activity's paged questions, passing false, inside an IO dispatcher
 * context, after a short pause when needed.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SkeletonDelayLambda(private val activity: KotlinWorksheetResultActivity) {
    suspend operator fun invoke() {
        // Wait briefly when the skeleton is not showing
        val skeleton = activity.findViewById<FrameLayout>(ViewIds.skeleton_ws_detail_question_list)
        if (skeleton.visibility != View.VISIBLE) {
            delay(100)
        }
        withContext(Dispatchers.IO) {
            // withContext suspends the caller until renderPagedQuestions returns, so invoke
            // finishes only after rendering.
            activity.renderPagedQuestions(false)
        }
    }
}
