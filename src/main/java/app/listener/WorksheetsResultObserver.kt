/*
 * Observes completed worksheet results and updates the screen once a state is no longer loading.
 * Every finished state stops the refresh spinner and hides the skeleton and any presenter. An
 * error builds a LoggingErrorHandler on the fragment and shows a retry view. Data replaces the
 * adapter's items and toggles an empty-state view; both views are inflated from stubs on first use
 * only.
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
import com.belritec.parent.fragments.KotlinWorksheetsCompletedNewFragment
import q0.x.w

class WorksheetsResultObserver<T> (val fragment : KotlinWorksheetsCompletedNewFragment) : androidx.lifecycle.Observer<T> {
    override fun onChanged(t: T) {
        val dataState = t as DataState<*>
        // Loading states are skipped entirely, so the spinner and current views stay as they are
        // until a result or an error arrives.
        if (dataState.loading) {
            return
        }

        val layout = fragment.requireView().findViewById(ViewIds.sr_worksheets) as SwipeRefreshLayout
        layout.setRefreshing(false)

        fragment.hideSkeleton()

        // Hidden before branching; only the error branch shows it again, so after a success it
        // stays hidden.
        fragment.presenter?.hide()

        val error = dataState.error
        if (error != null) {
            val context = fragment.getContext()
            // Without a context, the error is dropped after the spinner and views have already
            // been hidden.
            if (context != null) {
                //show the error dialog
                fragment.progressDialogHolder = LoggingErrorHandler(
                    "Download Completed Worksheet",
                    fragment.getString(R.string.download_complete_worksheets)
                )

                fragment.progressDialogHolder?.let { w.a(it, context, error, null) }

                // A ViewStub leaves the hierarchy once inflated, so the stub and the RetryView are
                // set up only while presenter is still null.
                if (fragment.presenter == null) {
                    fragment.view!!.findViewById<ViewStub>(ViewIds.stub_loading_retry).inflate()
                    fragment.presenter = RetryView(
                        fragment.getContext(),
                        fragment.requireView().findViewById(ViewIds.v_page) as RelativeLayout?
                    )
                    fragment.presenter?.setRetryListener(CompletedWorksheetsClickListener(fragment))
                }


                (fragment.presenter)?.show()

            }
        } else {
            // A null data list leaves the adapter and the empty state untouched.
            val sslResults = dataState.data as java.util.ArrayList<app.model.WorksheetItem>?

            if (sslResults != null) {
                val worksheetsAdapter = fragment.mWorksheetsAdapter
                // Removes the loading row that the scroll listener turns on before the new items
                // are bound.
                worksheetsAdapter.showLoadingRow = false

                worksheetsAdapter.items = sslResults
                worksheetsAdapter.notifyDataSetChanged()


                //show the empty state when there are no worksheets
                if (sslResults.isEmpty()) {
                    // Same one-time inflation as the retry view; skeletonLoader here holds the
                    // empty-state view.
                    if (fragment.skeletonLoader == null) {
                        fragment.view!!.findViewById<ViewStub>(ViewIds.stub_empty_message).inflate()
                        fragment.skeletonLoader = EmptyActionStateView(
                            fragment.getContext(),
                            fragment.requireView().findViewById(ViewIds.v_page) as RelativeLayout?,
                            fragment.getString(R.string.empty_ws_message_2),
                            "",
                            fragment.getString(R.string.empty_ws_action_4)
                        )

                    }

                    fragment.skeletonLoader?.show()

                } else {
                    fragment.skeletonLoader?.hide()
                }

            }
        }
    }
}
