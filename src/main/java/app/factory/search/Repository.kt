/*
 * Declares the notification-settings repository contract: read the list by fetch policy, or update
 * one setting.
 */
package app.factory.search

import app.model.NotificationSetting
import data.source.FetchPolicy

interface Repository {
    suspend fun safeItems(fetchPolicy: FetchPolicy): ArrayList<NotificationSetting>?
    suspend fun safeUpdateItem(item: NotificationSetting): Boolean
}
