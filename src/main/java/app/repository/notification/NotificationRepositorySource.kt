/*
 * Declares the notification repository contract, which has no members.
 */
package app.repository.notification

interface NotificationRepositorySource {

}
