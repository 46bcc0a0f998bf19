/*
 * Pull-to-refresh on the completed worksheets list calls the fragment's refreshWorksheets with the
 * flags true, true, false.
 */
package app.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritec.parent.fragments.KotlinWorksheetsCompletedNewFragment

class WorksheetsCompletedRefreshListener (val fragment:KotlinWorksheetsCompletedNewFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshWorksheets(true, true, false)
    }
}
