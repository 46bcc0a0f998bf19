/*
 * Exposes the App's DAO session, read once when a MasterDao is constructed.
 */
package app.repository.master

import com.belritec.parent.config.App

import app.database.model.AppDaoSession

/**
 * [MasterDao] holds the app's [app.database.model.AppDaoSession].
 */
class MasterDao(private val app: App) {

    val daoSession: AppDaoSession = app.daoSession


}
