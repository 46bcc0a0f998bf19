/*
 * Renders the notification list from a DataState emitted by a LiveData. Loading states are
 * ignored. Error states stop the refresh spinner and pass the error to a new LoggingErrorHandler
 * stored on the fragment. Data states replace the fragment's notification list, update the
 * adapter's boost and loading flags, and switch between the list and the empty view. The observer
 * writes directly into the fragment's list, adapter and views.
 */
package app.listener

import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinNotificationFragment
import app.state.DataState
import app.ViewIds
import app.model.Notification
import app.ui.errors.LoggingErrorHandler

internal class NotificationObserver(
    private val fragment: KotlinNotificationFragment
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val state = value as DataState<java.util.ArrayList<Notification>>
        // Loading emissions are dropped whole, so the spinner and content stay as they were until
        // a result or an error arrives.
        if (state.loading) return

        // A detached fragment has no context, so the emission is ignored and no view is touched.
        val context = fragment.context ?: return
        val error = state.error
        // On error, the refresh spinner is stopped and a new LoggingErrorHandler replaces the
        // previous one. It gets no retry, which it would run at once; pulling the list reloads it.
        if (error != null) {
            fragment.showContent()
            fragment.view?.findViewById<SwipeRefreshLayout>(ViewIds.sr_data)?.isRefreshing = false
            fragment.dialogHolder = LoggingErrorHandler("Load Notification Data", fragment.getString(R.string.load_notification_data))
            val holder = fragment.dialogHolder ?: return
            q0.x.w.a(holder, context, error, null)
        } else {
            val responseList = state.data
            // The list is cleared before data is added, so a success state with null data ends
            // with an empty list and shows the empty view.
            fragment.notifications.clear()
            responseList?.let {
                fragment.notifications.addAll(it)
            }
            val adapter = fragment.adapter
            if (adapter != null) {
                // The LiveData value is cast to Boolean?, so a null value turns boost off, while a
                // non-Boolean value would throw here.
                adapter.boostEnabled = (fragment.notifViewModel2.isBoostEnabled.value as Boolean?) ?: false
            }
            if (adapter != null) {
                adapter.loading = false
            }
            adapter?.notifyDataSetChanged()
            fragment.showContent()
            fragment.view?.findViewById<SwipeRefreshLayout>(ViewIds.sr_data)?.isRefreshing = false

            // A non-empty list hides the empty view, shows the recycler and hands the list to the
            // adapter; an empty list does the reverse and leaves the adapter's items unchanged.
            if (!fragment.notifications.isEmpty()) {
                fragment.emptyView?.hide()
                fragment.requireView().findViewById<View>(ViewIds.rv_data).visibility = View.VISIBLE
                if (adapter != null) {
                    adapter.items = fragment.notifications
                    adapter.notifyDataSetChanged()
                }
            } else {
                fragment.emptyView?.show()
                fragment.requireView().findViewById<View>(ViewIds.rv_data).visibility = View.GONE
            }
        }
    }
}
