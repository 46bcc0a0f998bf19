package app.notif.source

import app.model.NotificationSetting

/**
 * Holds the settings DAO and declares no methods of its own.
 */
class LocalDataStoreImpl(private val garneFenDao: GarneFenDao) : LocalDataStore {
    override fun getList(): ArrayList<NotificationSetting>? = garneFenDao.loadSettings()

    override fun setList(list: ArrayList<NotificationSetting>?) {
        if (list != null) garneFenDao.saveSettings(list)
    }
}
