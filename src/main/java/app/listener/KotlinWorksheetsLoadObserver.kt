/*
 * Reacts to search-result state changes for a worksheets fragment. Once loading ends, it dismisses
 * the search loader. It then either swaps the tabbed worksheet views for the search results or
 * restores the tabs. The incoming value is cast to DataState and its data to a worksheet list, and
 * a null list means there is no search result, so the tabs come back. An empty list shows the
 * empty-state view instead of the result list.
 */
package app.listener

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.ViewIds
import app.model.Worksheet
import app.state.DataState
import com.belritec.parent.fragments.KotlinWorksheetsFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

@Suppress("UNCHECKED_CAST")
class KotlinWorksheetsLoadObserver<T>(
    val fragment: KotlinWorksheetsFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        // The unchecked cast assumes every emitted value is a DataState; any other type throws
        // ClassCastException.
        val state = t as DataState<*>
        // While loading is true nothing happens, so the search loader stays up until a final state
        // arrives.
        if (!state.loading) {
            fragment.searchLoader?.dismiss()
            val worksheets = state.data as ArrayList<Worksheet>?

            if (worksheets != null) {

                fragment.requireView().apply {
                    findViewById<View>(ViewIds.vp_worksheets).visibility = View.GONE
                    findViewById<View>(ViewIds.tl_worksheets).visibility = View.GONE
                    findViewById<View>(ViewIds.v_tab_line).visibility = View.GONE
                    findViewById<FloatingActionButton>(ViewIds.fab_assign).hide()

                    fragment.searchResultContainer?.visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.iv_search_clear).visibility = View.VISIBLE
                }

                // Each branch leaves exactly one of the empty-state view and the result list
                // visible.
                if (worksheets.isEmpty()) {
                    fragment.emptyStateView?.show()

                    fragment.searchResultList?.visibility = View.GONE
                } else {
                    fragment.emptyStateView?.hide()

                    // The adapter's items are replaced as a whole and then fully redrawn with
                    // notifyDataSetChanged.
                    fragment.searchAdapter?.items = worksheets
                    fragment.searchAdapter?.notifyDataSetChanged()

                    fragment.searchResultList?.visibility = View.VISIBLE
                }

            } else {
                fragment.showTabs()
            }
        }
    }
}
