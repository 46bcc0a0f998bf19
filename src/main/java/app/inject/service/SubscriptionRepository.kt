/*
 * Declares no members; SubscriptionRepositoryImpl implements it.
 */
package app.inject.service

interface SubscriptionRepository {
}
