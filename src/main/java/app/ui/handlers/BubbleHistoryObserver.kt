/*
 * Reacts to bubble-history states from LiveData. Each finished state stops the pull-to-refresh
 * spinner and hides the skeleton. An error is then handed on with a new error handler and a
 * HistoryRefreshAction, and otherwise the loaded records go to the activity.
 */
package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.model.StudentRecord
import app.state.DataState
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinBubbleHistoryActivity

 class BubbleHistoryObserver(val activity: KotlinBubbleHistoryActivity) :
    androidx.lifecycle.Observer<DataState<*>> {

    override fun onChanged(state: DataState<*>) {
        // Loading emissions change nothing, so the spinner and skeleton stay until a finished
        // state arrives.
        if (state.loading) return

        val refreshLayout = activity.findViewById<SwipeRefreshLayout>(ViewIds.sr_history)
        refreshLayout.setRefreshing(false)
        activity.hideSkeletonAfterDelay()

        if (state.error != null) {
            // The handler is stored on the activity as dialogHolder before it is used.
            val dialogHolder = LoggingErrorHandler("Download Bubbles History", activity.getString(R.string.download_bubbles_history))
            activity.dialogHolder = dialogHolder

            q0.x.w.a(
                dialogHolder,
                activity,
                state.error,
                HistoryRefreshAction(this))

            return
        }

        @Suppress("UNCHECKED_CAST")
        val histories = state.data as List<StudentRecord>?
        activity.showHistories(histories)
    }
}
