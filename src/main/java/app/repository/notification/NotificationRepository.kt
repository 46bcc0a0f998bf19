/*
 * Notification repository that holds a NotificationCache and adds no members.
 */
package app.repository.notification

class NotificationRepository(
    val storage : NotificationCache

) : NotificationRepositorySource
