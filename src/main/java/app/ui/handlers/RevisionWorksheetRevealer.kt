/*
 * Runs as a suspending step that swaps the revision skeleton for the real content. The view
 * changes run after the delay on the caller's coroutine context, so that context must be allowed
 * to touch views.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.activities.RevisionWorksheetActivity
import kotlinx.coroutines.delay

/**
 * Replaces the revision list skeleton with the list and the generate button after a short delay.
 */
class RevisionWorksheetRevealer(private val activity: RevisionWorksheetActivity) {

    suspend fun reveal() {
        // The delay suspends without blocking the thread, so the skeleton stays in place for at
        // least 300 ms.
        delay(300L)
        // The shimmer animation is stopped explicitly before its skeleton container is set to
        // GONE.
        activity.findViewById<ShimmerFrameLayout>(ViewIds.shimmer_revision_list).stopShimmer()
        activity.findViewById<FrameLayout>(ViewIds.skeleton_revision_list)
            .visibility = View.GONE
        activity.findViewById<RecyclerView>(ViewIds.rv_revision_ws).visibility = View.VISIBLE
        activity.findViewById<TextView>(ViewIds.btn_generate_ws).visibility = View.VISIBLE
    }
}
