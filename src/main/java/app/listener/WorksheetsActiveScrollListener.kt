/*
 * Scroll listener for the active worksheets list. It hides or shows the assign button by scroll
 * direction and starts paging near the end of the list. Paging is skipped while the shared view
 * model reports a load in progress.
 */
package app.listener

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.prefs.SessionUtils
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsActiveFragment
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetsActiveScrollListener(private val fragment: KotlinWorksheetsActiveFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        val fab = fragment.fabAssign
        // Scrolling down hides a visible button, and scrolling up shows it unless it is already
        // visible. A dy of 0 changes nothing.
        if (dy > 0 && fab != null && fab.visibility == View.VISIBLE) {
            fab.hide()
        } else if (dy < 0) {
            if (fab == null || fab.visibility != View.VISIBLE) {
                fab?.show()
            }
        }
        val model = KotlinWorksheetsFragment.viewModel
        val isLoading = model?.activeWorksheets?.value?.loading ?: false
        if (!isLoading) {
            // The cast assumes the list uses a LinearLayoutManager.
            val layoutManager = fragment.requireView().findViewById<RecyclerView>(R.id.rv_worksheets)?.layoutManager as LinearLayoutManager
            val adapter = KotlinWorksheetsActiveFragment.getWorksheetsAdapter(fragment)
            // Load more when the list is within five items of its end
            if (layoutManager.findLastVisibleItemPosition() + 5 >= adapter.items.size) {
                // With 20 items and last visible position 15, 15 + 5 >= 20 starts loading.
                // loadMoreActive runs on every such event, even when the loading row already
                // shows.
                val studentId = SessionUtils.getStudentId(fragment.context) ?: ""
                val subjectId = SessionUtils.getSubjectId(fragment.context) ?: ""
                if (!adapter.showLoadingRow) {
                    adapter.showLoadingRow = true
                    // The flag adds the loading row only once, at position items.size, and the
                    // notification is posted to run after this scroll callback.
                    rv.post { adapter.notifyItemInserted(adapter.items.size) }
                }
                KotlinWorksheetsFragment.viewModel?.loadMoreActive(studentId, subjectId)
            }
        }
    }
}
