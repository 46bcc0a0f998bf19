/*
 * Dagger factories that, on each get, build a new ChangeLanguageDao over the provided App and a
 * ChangeLanguageRepositoryImpl over the provided DAO.
 */
package com.belritec.parent.data.repository

import app.language.local.ChangeLanguageDao
import app.language.local.ChangeLanguageRepository
import app.language.local.ChangeLanguageRepositoryImpl
import com.belritec.parent.config.App
import dagger.internal.Factory
import javax.inject.Provider

/** The language store over the App's preferences. */
class RepositoryProvider(private val applicationProvider: Provider<App>) : Factory<ChangeLanguageDao> {
    override fun get(): ChangeLanguageDao = ChangeLanguageDao(applicationProvider.get())
}

/**
 * Takes a DAO from its provider on every call, so repositories share one only if that provider
 * does.
 */
class RepositoryFactory(private val repositoryProvider: Provider<ChangeLanguageDao>) : Factory<ChangeLanguageRepository> {
    override fun get(): ChangeLanguageRepository = ChangeLanguageRepositoryImpl(repositoryProvider.get())
}
