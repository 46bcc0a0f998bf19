/*
 * Waits 300 ms, then shows the school field and stops and hides its shimmer placeholder. It
 * touches views after the delay, so it must be resumed on the main thread.
 */
package app.ui.handlers

import android.view.View
import android.widget.EditText
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.activities.EditStudyPlanDetailActivity
import app.ViewIds
import kotlinx.coroutines.delay

class ShowSchoolFieldTask(
    private val activity: EditStudyPlanDetailActivity
) {

    suspend fun run() {

        delay(300)

        activity.findViewById<EditText>(
            ViewIds.txt_school
        ).visibility = View.VISIBLE

        activity.findViewById<ShimmerFrameLayout>(
            ViewIds.skeleton_school
        ).stopShimmer()

        activity.findViewById<ShimmerFrameLayout>(
            ViewIds.skeleton_school
        ).visibility = View.GONE
    }
}
