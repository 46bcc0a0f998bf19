/*
 * Takes the shared AppDaoSession from App at construction and keeps it with its subscription
 * entity DAO; it defines no operations.
 */
package app.inject.service

import app.database.model.AppDaoSession
import com.belritec.parent.config.App
import com.belritec.parent.database.entity.SubscriptionEntityDao

class SubscriptionDao(app: App) {
    lateinit var daoSession: AppDaoSession
    private val subscriptionEntityDao: SubscriptionEntityDao

    init {
        daoSession = app.daoSession
        subscriptionEntityDao = daoSession.subscriptionDao
    }
}
