/*
 * Waits 300 ms and then starts and shows the statistics skeleton shimmer, but only if the data is
 * not yet loaded. Loads that finish within the pause never show the placeholder.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import app.ViewIds
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.delay

class WorksheetResultShimmerSuspend(
    private val activity: KotlinWorksheetResultActivity
) {

    suspend fun run() {
        delay(300)

        if (activity.isDataLoaded) return
        activity.findViewById<ShimmerFrameLayout>(ViewIds.skeleton_ws_detail_statistic).startShimmer()
        val shimmerView: FrameLayout = activity.findViewById<ShimmerFrameLayout>(
            ViewIds.skeleton_ws_detail_statistic
        )

        // The shimmer is started before the view becomes visible.
        shimmerView.visibility = View.VISIBLE
    }
}
