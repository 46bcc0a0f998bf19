/*
 * Contract for fetching notification settings from the server and updating one of them.
 */
package app.notif.source

import app.model.NotificationSetting

interface RemoteDataStore {
    suspend fun loadList(): ArrayList<NotificationSetting>?
    suspend fun updateItem(item: NotificationSetting): Boolean
}
