/*
 * As a callback, it shows the parent fragment's progress helper and then starts logout through its
 * logout view model.
 */
package app.listener

import com.belritec.parent.fragments.MoreFragment

class MoreRefreshAction(
    e: Exception, val parent: LogoutObserver
) : () -> Unit {
    override fun invoke() {
        parent.fragment.progressHelper?.show()
        parent.fragment.logoutVM.logout()
    }
}
