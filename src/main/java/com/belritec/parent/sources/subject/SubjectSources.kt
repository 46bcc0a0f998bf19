/*
 * Injection factories for subject data, in the same chain as the bubble ones: the App gives the
 * dao, the dao gives the local source, and an API service gives the remote source, with each get
 * building a new object.
 */
package com.belritec.parent.sources.subject

import app.subject.SubjectDao
import app.subject.SubjectRemote
import app.subject.SubjectRemoteImpl
import app.subject.SubjectSource
import app.subject.SubjectSourceImpl
import app.util.ApiPrinter
import com.belritec.parent.config.App
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

class SubjectDaoProvider(private val appProvider: Provider<App>) : Factory<SubjectDao> {
    /**
     * Each call builds a new dao over the App.
     */
    override fun get(): SubjectDao = SubjectDao(appProvider.get())
}

class SubjectLocalSourceFactory(private val daoProvider: Provider<SubjectDao>) : Factory<SubjectSource> {
    override fun get(): SubjectSource = SubjectSourceImpl(daoProvider.get())
}

class SubjectRemoteSourceFactory(
    private val httpClientProvider: Provider<*>,
    private val gsonProvider: Provider<*>,
    private val converterProvider: Provider<*>,
    private val baseUrlProvider: Provider<String>
) : Factory<SubjectRemote> {
    /**
     * The key and uid are read at get time and handed to the remote source with a new printer.
     */
    override fun get(): SubjectRemote = SubjectRemoteImpl(
            ApiServices.create(baseUrlProvider.get(), httpClientProvider.get(), gsonProvider.get(), converterProvider.get()),
            ApiPrinter(), ApiServices.apiKey(), ApiServices.uid())
}
