/*
 * After a 300 ms pause, stops the statistic shimmer, removes its skeleton and shows the topics
 * list and generate button. The caller's coroutine must run on the main thread, because the views
 * are changed directly after the delay resumes.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity
import kotlinx.coroutines.delay

class TopicsLoadedRevealAction(private val activity: TopicChooserGenerateWorksheetActivity) {
    suspend operator fun invoke() {
        delay(300)
        activity.findViewById<ShimmerFrameLayout>(ViewIds.shimmer_statistic).stopShimmer()
        activity.findViewById<FrameLayout>(ViewIds.skeleton_statistic).visibility = View.GONE
        activity.findViewById<RecyclerView>(ViewIds.rv_topics).visibility = View.VISIBLE
        activity.findViewById<TextView>(ViewIds.btn_generate_ws).visibility = View.VISIBLE
    }
}
