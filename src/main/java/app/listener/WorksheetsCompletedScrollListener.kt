/*
 * Reacts to scrolling of the completed worksheets list in two steps. First it hides the assign
 * button on a downward scroll and shows it on an upward one. Then, unless the shared view model
 * reports a load in progress, it checks whether the last visible row is within five of the end. In
 * that case it turns on the adapter's loading row once and asks the view model for more completed
 * worksheets.
 */
package app.listener

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import com.belritec.parent.fragments.KotlinWorksheetsCompletedNewFragment
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetsCompletedScrollListener (val fragment : KotlinWorksheetsCompletedNewFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        val fab = fragment.fabAssign
        if (dy > 0 && fab != null && fab.visibility == View.VISIBLE) {
            fab.hide()
        } else if (dy < 0) {
            // With no button, the safe call skips show().
            if(fab == null || fab.visibility != View.VISIBLE) {
                fab?.show()
            }
        }

        val isLoading = KotlinWorksheetsFragment.viewModel?.completedWorksheets?.value?.loading
        // A null view model, data or loading flag counts as not loading, so the paging check still
        // runs.
        if (isLoading != true) {
            val rv = fragment.requireView().findViewById(ViewIds.rv_worksheets) as RecyclerView
            val layoutManager = rv.getLayoutManager() as LinearLayoutManager

            // Triggers near the end of the list. With 20 items, findLastVisibleItemPosition() returning 15 gives 15 + 5 >=
            // 20.
            if (layoutManager.findLastVisibleItemPosition() + 5 >= fragment.mWorksheetsAdapter.items.size) {
                // A missing student or subject id is sent as an empty string.
                val studentId = SessionUtils.getStudentId(fragment.context) ?: ""
                val subjectId = SessionUtils.getSelectedSubjectId(fragment.context) ?: ""
                // The flag stops repeated scroll events from inserting more than one loading row;
                // the insert notice is posted so the adapter is not changed inside the scroll
                // callback.
                if (!fragment.mWorksheetsAdapter.showLoadingRow) {
                    fragment.mWorksheetsAdapter.showLoadingRow = true
                    recyclerView.post { fragment.mWorksheetsAdapter.notifyItemInserted(fragment.mWorksheetsAdapter.items.size) }
                }

                KotlinWorksheetsFragment.viewModel?.loadMoreCompleted(studentId, subjectId)
            }
        }
    }
}
