/*
 * Observes worksheet load state for the active worksheets fragment and updates its views on each
 * change. It ignores loading states. Otherwise it stops the refresh spinner and hides the skeleton
 * and presenter. It then shows either an error with a retry view, or the loaded list, adding an
 * empty-state view when the list is empty. Views are inflated from stubs once and kept on the
 * fragment for reuse.
 */
package app.listener

import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.state.DataState
import app.ui.EmptyActionStateView
import app.ui.RetryView
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsActiveFragment
import androidx.lifecycle.Observer
import q0.x.w

class WorksheetsObserver<T>(private val fragment: KotlinWorksheetsActiveFragment): Observer<T> {

    override fun onChanged(value: T?) {
        // The cast assumes every emitted value is a DataState; any other type throws a
        // ClassCastException.
        val state = value as DataState<*>

        if(state.loading) {
            return
        }

        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(ViewIds.sr_worksheets)
        swipe.isRefreshing = false

        fragment.hideSkeleton()
        fragment.presenter?.hide()

        val error = state.error
        if(error != null) {
            fragment.context?.let { context ->
                val title = fragment.getString(R.string.download_complete_worksheets)
                fragment.progressDialogHolder = LoggingErrorHandler("Download Completed Worksheet", title)
                fragment.progressDialogHolder?.let { w.a(it, context, error, null) }

                // A ViewStub can be inflated only once, so the retry view is built only when no
                // presenter exists yet, and later errors reuse it.
                if(fragment.presenter == null) {
                    val stub = fragment.requireView().findViewById<ViewStub>(ViewIds.stub_loading_retry)
                    stub.inflate()

                    val context1 = fragment.context
                    val relativeLayout = fragment.requireView().findViewById<RelativeLayout>(ViewIds.v_page)

                    fragment.presenter = RetryView(context1, relativeLayout)
                    fragment.presenter?.setRetryListener(WorksheetsActiveClickListener(fragment))
                }

                fragment.presenter?.show()
            }

            return
        }

        // When the data list is null, handling ends silently and the adapter stays unchanged.
        val worksheets: ArrayList<app.model.WorksheetItem> = state.data as ArrayList<app.model.WorksheetItem>? ?: return

        fragment.mWorksheetsAdapter.showLoadingRow = false
        fragment.mWorksheetsAdapter.items = worksheets
        fragment.mWorksheetsAdapter.notifyDataSetChanged()

        if (worksheets.isEmpty()) {
            // skeletonLoader holds the empty-state view here; it is created once from the empty
            // message stub and reused for later empty results.
            if (fragment.skeletonLoader == null) {
                val stub = fragment.requireView().findViewById<ViewStub>(ViewIds.stub_empty_message)
                stub.inflate()

                val context = fragment.context
                val relativeLayout = fragment.requireView().findViewById<RelativeLayout>(ViewIds.v_page)
                val emptyWsName = fragment.getString(R.string.empty_ws_message_1)
                val empty_ws_message_2 = ""
                val empty_ws_action = fragment.getString(R.string.empty_ws_action_4)

                fragment.skeletonLoader = EmptyActionStateView(context, relativeLayout, emptyWsName, empty_ws_message_2, empty_ws_action)
            }

            fragment.skeletonLoader?.show()
        } else {
            fragment.skeletonLoader?.hide()
        }
    }

}
