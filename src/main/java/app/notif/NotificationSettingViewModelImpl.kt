/*
 * Loads and saves notification settings through the repository, each in a viewModelScope
 * coroutine. Each outcome is published into one of two MutableLiveData states, which the getters
 * expose read-only. Both states start as loading and then switch to not loading, carrying either
 * the data or the caught exception.
 */
package app.notif

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.factory.search.Repository
import app.model.NotificationSetting
import app.state.DataState
import data.source.FetchPolicy
import kotlinx.coroutines.launch

class NotificationSettingViewModelImpl(private val notificationSettingRepo: Repository) :
    NotificationSettingViewModel() {
    /**
     * The list state stays loading until the first setAutomatic call finishes.
     */
    private val notificationSettingListState = MutableLiveData(DataState<ArrayList<NotificationSetting>>(true))
    private val notificationSettingState = MutableLiveData(DataState<NotificationSetting>(true))
    /**
     * Read-only views of the two states, returned by the getters.
     */
    private val notificationSettingListLive: LiveData<DataState<ArrayList<NotificationSetting>>> = notificationSettingListState
    private val notificationSettingLive: LiveData<DataState<NotificationSetting>> = notificationSettingState

    override fun setAutomatic(automatic: Boolean) {
        viewModelScope.launch {
            try {
                // True asks the repository for FetchPolicy.AUTOMATIC; false asks for REMOTE_ONLY.
                val items = notificationSettingRepo.safeItems(if (automatic) FetchPolicy.AUTOMATIC else FetchPolicy.REMOTE_ONLY)
                notificationSettingListState.value = DataState(false, null, items)
            } catch (e: Exception) {
                // On failure, only the error is published and the list is null.
                notificationSettingListState.value = DataState(false, e, null)
            }
        }
    }

    override fun setNotificationSetting(notificationSetting: NotificationSetting) {
        viewModelScope.launch {
            try {
                notificationSettingRepo.safeUpdateItem(notificationSetting)
                notificationSettingState.value = DataState(false, null, notificationSetting)
            } catch (e: Exception) {
                // On failure, the setting that was passed in is kept next to the error.
                notificationSettingState.value = DataState(false, e, notificationSetting)
            }
        }
    }

    override fun getNotificationSettingList(): LiveData<DataState<ArrayList<NotificationSetting>>> {
        return notificationSettingListLive
    }

    override fun getNotificationSetting(): LiveData<DataState<NotificationSetting>> {
        return notificationSettingLive
    }
}
