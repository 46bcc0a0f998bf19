/*
 * Contract of the notification settings view model. The two setters start work, and the two
 * getters expose the resulting states as LiveData for observers.
 */
package app.notif

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.NotificationSetting
import app.state.DataState

abstract class NotificationSettingViewModel : ViewModel() {
    abstract fun setAutomatic(automatic: Boolean)

    abstract fun setNotificationSetting(notificationSetting: NotificationSetting)

    abstract fun getNotificationSettingList(): LiveData<DataState<ArrayList<NotificationSetting>>>

    abstract fun getNotificationSetting(): LiveData<DataState<NotificationSetting>>
}
