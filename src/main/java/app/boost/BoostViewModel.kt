/*
 * Declares what a boost screen observes, namely paged boost notifications, an enabled flag and
 * per-notification responses, plus actions to load, toggle and dismiss.
 */
package app.boost

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.model.Notification
import app.state.DataState

import java.util.ArrayList

abstract class BoostViewModel : ViewModel() {

    abstract val lastPageReached: LiveData<Boolean>
    abstract val boostItems: LiveData<DataState<ArrayList<Notification>?>>
    abstract val isBoostEnabled: LiveData<Boolean>
    abstract val boostResponse: LiveData<DataState<ResponseBoost>>

    abstract fun loadBoosts(id: String)
    abstract fun setBoostEnabled(enabled: Boolean, id: Int)
    abstract fun dismissNotification(id: Int, notifId: String)

    /**
     * Pairs a notification id with the boolean result reported for it.
     */
    data class ResponseBoost(val notifId: String, val res: Boolean)
}
