/*
 * Declares paged notification fetching with an optional cursor, and marking notifications read.
 */
package app.repository.notification

import app.model.Notification

interface NotificationApiSource {
    suspend fun getNotifications(page: Int, cursor: String?): ArrayList<Notification>
    suspend fun markAsRead(id: String): Boolean
}
