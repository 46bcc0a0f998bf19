package app.data.subscription

import app.inject.service.SubscriptionDao as LocalSubscriptionStore
import com.belritec.parent.database.entity.SubscriptionEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionRepositoryImpl(
    val localStore: LocalSubscriptionStore
) : SubscriptionRepository {

    override suspend fun isSubscribed(subject: String?, student: String?): Boolean {
        return withContext(Dispatchers.IO) {
            val subscriptions = localStore.daoSession.subscriptionEntityDao.queryBuilder()
                .where(SubscriptionEntityDao.Properties.SubjectId.eq(student), SubscriptionEntityDao.Properties.UserId.eq(subject))
                .list()

            // Only the first matching row counts; an empty result or any premium plan but 1 means not
            // subscribed.
            subscriptions?.getOrNull(0)?.premiumPlan == 1
        }
    }

}//SubscriptionRepositoryImpl
