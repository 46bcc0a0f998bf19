/*
 * Swipe-to-refresh handler that calls the fragment's refreshWorksheets with the flags true, true,
 * false each time the user pulls to refresh.
 */
package app.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritec.parent.fragments.KotlinWorksheetsActiveFragment

class WorksheetsActiveRefreshListener(private val fragment: KotlinWorksheetsActiveFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshWorksheets(true, true, false)
    }
}
