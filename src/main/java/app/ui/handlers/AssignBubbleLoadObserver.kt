/*
 * Reacts to each load state of the recipient list on the assign-bubble screen. Loading states are
 * ignored, and errors go to a logging error handler. Data fills the recipient list. While the
 * activity's active flag is set, it builds a new adapter, wires the RecyclerView, starts the
 * subject load and clears the flag. After that, each result replaces the adapter's list in place.
 * In both paths a lone recipient is preselected.
 */
package app.ui.handlers

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.WorksheetSummary
import app.state.DataState
import app.ui.adapter.RecipientAdapter
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinAssignBubbleActivity
import app.ViewIds

class AssignBubbleLoadObserver(private val activity: KotlinAssignBubbleActivity) :
    Observer<Any?> {

    override fun onChanged(state: Any?) {
        // The cast throws if the emitted value is not a DataState.
        val dataState = state as DataState<*>
        if (dataState.loading) return

        if (dataState.error != null) {
            activity.dialogHolder = LoggingErrorHandler(
                "Download Student Subject",
                activity.getString(R.string.load_student_subjects)
            )
            activity.dialogHolder?.let {
                q0.x.w.a(
                    it,
                    activity,
                    dataState.error!!,
                    null
                )
            }
            return
        }

        // A null payload ends handling without any UI change. The cast is unchecked, so element
        // types are not verified here.
        val summaries = dataState.data as ArrayList<WorksheetSummary>? ?: return
        // First load attaches a new adapter; later loads refresh the existing list.
        if (activity.active) {
            activity.assignInfo = RecipientAdapter(summaries)
            activity.assignInfo?.run {
                // With exactly one recipient it becomes the selection. Zero or several recipients
                // leave selectedRecipient untouched.
                if (recipients != null && recipients!!.size == 1) {
                    selectedRecipient = recipients!![0]
                }
            }
            activity.findViewById<RecyclerView>(ViewIds.rv_recipient).layoutManager =
                LinearLayoutManager(activity)
            activity.findViewById<RecyclerView>(ViewIds.rv_recipient).adapter =
                activity.assignInfo

            // Subjects load only when a user id exists. The active flag is passed while still
            // true, because it is cleared just below.
            activity.user?.userId?.let {
                activity.assignBubbleVM.loadSubjects(
                    true,
                    it, activity.active
                )
            }

            // Clearing the flag sends every later emission down the in-place refresh path instead
            // of rebuilding the adapter.
            activity.active = false
            return
        }

        // The existing adapter's list is refilled rather than the adapter being replaced. If no
        // adapter exists yet, these safe calls do nothing.
        activity.assignInfo?.recipients?.clear()
        activity.assignInfo?.recipients?.addAll(summaries)

        // On refresh, a single recipient is selected again. With any other count, the previous
        // selection stays as it was.
        if (activity.assignInfo?.recipients != null && activity.assignInfo!!.recipients!!.size == 1) {
            activity.assignInfo?.selectedRecipient = activity.assignInfo?.recipients!![0]
        }
        activity.assignInfo?.notifyDataSetChanged()
    }
}
