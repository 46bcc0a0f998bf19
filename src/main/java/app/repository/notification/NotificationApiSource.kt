package app.repository.notification

/**
 * Declares no members; NotificationApi implements it with fetch and mark-read calls.
 */
interface NotificationApiSource {
}
