/*
 * Keeps a SubscriptionDao in a private property and adds no methods.
 */
package app.inject.service

class SubscriptionRepositoryImpl(private val subscriptionDao: SubscriptionDao) : SubscriptionRepository {

}
