/*
 * Handles swipe-to-refresh on the attempts screen by closing the loading dialog, clearing cached
 * and pending attempts, paging and selection, then reloading.
 */
package app.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritec.parent.fragments.AttemptsFragment

class AttemptsRefreshListener(private val fragment: AttemptsFragment) : SwipeRefreshLayout.OnRefreshListener
{
    override fun onRefresh()
    {
        fragment.loadingDialog?.dismiss()
        fragment.loadingDialog?.hideRefresh()
        fragment.attempts = null
        fragment.pendingAttempts = null
        fragment.resetPaging()
        fragment.clearSelection()
        // This runs last, so the reload starts from empty lists and the first page.
        fragment.refreshAttempts()
    }
}
