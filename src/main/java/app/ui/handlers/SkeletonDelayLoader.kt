/*
 * Re-renders the paged question list after a short pause, unless the loading skeleton is still
 * visible.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SkeletonDelayLoader(private val activity: KotlinQuestionsActivity) {
    suspend fun load() {
        val skeleton = activity.findViewById<FrameLayout>(ViewIds.skeleton_ws_detail_question_list)
        if (skeleton.visibility == View.VISIBLE) return
        // Waits 100 ms, then renders on the Default dispatcher.
        kotlinx.coroutines.delay(100)
        withContext(Dispatchers.Default) {
            activity.renderPagedQuestions(false)
        }
    }
}
