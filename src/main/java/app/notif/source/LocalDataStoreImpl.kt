/*
 * Passes local notification-setting reads and writes through to the preferences DAO.
 */
package app.notif.source

import app.model.NotificationSetting

class LocalDataStoreImpl(private val notificationSettingDao: NotificationSettingDao) : LocalDataStore {
    override fun getList(): ArrayList<NotificationSetting>? = notificationSettingDao.loadSettings()

    override fun setList(list: ArrayList<NotificationSetting>?) {
        // A null list is dropped, so the settings saved earlier stay as they were.
        if (list != null) notificationSettingDao.saveSettings(list)
    }
}
