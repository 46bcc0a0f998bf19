package app.data.subscription

import app.inject.service.LocalSubscriptionStore
import app.inject.service.SubscriptionRepository
import com.belritec.parent.database.entity.SubscriptionEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionRepositoryImpl(
    val localStore: SubscriptionRepository
) : SubscriptionDataSource {

    suspend fun isSubscribed(subject: String?, student: String?): Boolean {
        return withContext(Dispatchers.IO) {
            // This cast throws for any SubscriptionRepository other than LocalSubscriptionStore.
            val subscriptions = (localStore as LocalSubscriptionStore).daoSession.subscriptionEntityDao.queryBuilder()
                .where(SubscriptionEntityDao.Properties.SubjectId.eq(student), SubscriptionEntityDao.Properties.UserId.eq(subject))
                .list()

            // Only the first matching row counts; an empty result or any status but 1 means not
            // subscribed.
            subscriptions?.getOrNull(0)?.status == 1
        }
    }

}//SubscriptionRepositoryImpl
