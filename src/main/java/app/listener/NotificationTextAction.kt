/*
 * Retry action for a failed boost. It reloads boosts through the owner fragment's notifViewModel2
 * using the notification id from the failed state, or an empty id when the state has no data.
 */
package app.listener

import android.content.Context
import app.boost.BoostViewModel
import app.state.DataState
import com.belritec.parent.fragments.KotlinNotificationFragment

class NotificationTextAction(
    private val owner: NotificationObserver2<*>,
    context: Context,
    private val state: DataState<*>
) : () -> Unit {

    override fun invoke() {
        val boostViewModel = owner.fragment.notifViewModel2
        val notifId = (state.data as BoostViewModel.ResponseBoost?)?.notifId ?: ""
        boostViewModel.loadBoosts(notifId)
    }

}
