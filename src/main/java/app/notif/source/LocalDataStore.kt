/*
 * Contract for reading and writing the locally persisted notification setting list.
 */
package app.notif.source

import app.model.NotificationSetting

interface LocalDataStore {
    fun getList(): ArrayList<NotificationSetting>?
    fun setList(list: ArrayList<NotificationSetting>?)
}
