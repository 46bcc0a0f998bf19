package app.data.subscription

/** Whether a student has a premium subscription to a subject (see SubscriptionRepositoryImpl). */
interface SubscriptionRepository {
    suspend fun isSubscribed(subject: String?, student: String?): Boolean
}
