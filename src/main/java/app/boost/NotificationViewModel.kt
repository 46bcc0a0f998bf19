/*
 * Exposes a notification list, a last-page flag, an AB flag and a per-notification downloadability
 * result as LiveData, each written by a coroutine in viewModelScope that calls the repositories.
 * setBoostEnabled refreshes the AB flag and replaces the list, dismissNotification appends the
 * next page and sets the last-page flag, and loadBoosts checks one notification. Each repository
 * is cast to its concrete type inside a try, so a cast failure is handled like any other fetch
 * error.
 */
package app.boost

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.factory.cache.ContentRepository
import app.factory.cache.RemoteContentRepository
import app.factory.playback.DownloadRepository
import app.factory.playback.NotifRepository
import app.model.AbTypeData
import app.model.Notification
import app.state.DataState
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData

class NotificationViewModel(
    private val notifRepo: DownloadRepository,
    private val abGroupRepo: ContentRepository
) : BoostViewModel() {

    /**
     * Starts as DataState(true), so observers see a loading state before the first fetch
     * completes.
     */
    private val notifsData = MutableLiveData<DataState<ArrayList<Notification>?>>(DataState(true))
    private val loadingData = MutableLiveData<Boolean>(false)
    private val readStatusData = MutableLiveData<DataState<ResponseBoost>>(DataState(true))
    private val hasAbNotificationData = MutableLiveData<Boolean>(false)


    override val boostItems: LiveData<DataState<ArrayList<Notification>?>>
        get() = notifsData

    override val boostResponse: LiveData<DataState<ResponseBoost>>
        get() = readStatusData

    override val lastPageReached: LiveData<Boolean>
        get() = loadingData

    override val isBoostEnabled: LiveData<Boolean>
        get() = hasAbNotificationData

    override fun setBoostEnabled(isEnabled: Boolean, limit: Int) {
        viewModelScope.launch {
            // Clears the last-page flag, so paging after a reload starts from "more pages
            // available".
            loadingData.value = false
            try {
                val abTypeDataList = (abGroupRepo as RemoteContentRepository).fetchContent("")
                hasAbNotificationData.value = containsAbMarker(abTypeDataList)
            } catch (e: Exception) {
                // If the AB fetch fails, the flag keeps its previous value and the list is still
                // loaded below.
                e.printStackTrace()
            }
            try {
                val items = (notifRepo as NotifRepository).fetchDownloads(isEnabled, limit)
                // A null value is written only when the current value is already null. Otherwise
                // the fetched items replace the whole list.
                notifsData.value = if (notifsData.value != null) DataState(false, null, items) else null
            } catch (e: Exception) {
                notifsData.value = if (notifsData.value != null) DataState(false, e, null) else null
            }
        }
    }

    // An entry in AB group "9" turns the flag on
    fun containsAbMarker(list:ArrayList<AbTypeData>):Boolean{
       return list.any{it.ab_group=="9"}
    }
    override fun loadBoosts(notifId:String) {
        viewModelScope.launch {
            try {
                val canDownload = (notifRepo as NotifRepository).isDownloadable(notifId)
                readStatusData.value = DataState(false, null, ResponseBoost(notifId, canDownload))
            } catch (e: Exception) {
                // On failure it still emits a result for this id, marked not downloadable and
                // carrying the error.
                readStatusData.value = DataState(false, e, ResponseBoost(notifId, false))
            }
        }
    }

    override fun dismissNotification(limit: Int, lastNotifID: String) {
        viewModelScope.launch {
            try {
                val notifPage = (notifRepo as NotifRepository).fetchDownloadList(limit, lastNotifID)
                // True when the page came back short of the limit
                loadingData.value = !(notifPage != null && notifPage.size >= limit)
                val old = notifsData.value
                val union = old?.data
                // Appends in place to the ArrayList held by the current state. For example, with
                // 20 items and limit 10, a full page of 10 gives 30 items and leaves the flag
                // false. A page of 4 gives 24 items and sets it true.
                if (union != null && notifPage != null) {
                    union.addAll(notifPage)
                }
                // With no existing list, the new page alone becomes the list. Wrapping it in a new
                // DataState lets observers see the change.
                notifsData.value = if (notifsData.value != null) DataState(false, null, union ?: notifPage) else null
            } catch (e: Exception) {
                // An error replaces the state with one that holds no data, so the items loaded so
                // far are not exposed after a failed page.
                notifsData.value = if (notifsData.value != null) DataState(false, e, null) else null
            }
        }
    }
}
