package app.repository.notification

/**
 * Holds a NotificationCache but declares no members of its own.
 */
class NotificationRepository(
    private val notifDao : NotificationCache

) : NotificationRepositorySource
