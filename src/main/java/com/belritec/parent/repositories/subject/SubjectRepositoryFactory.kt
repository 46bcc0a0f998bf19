/*
 * Supplies the subject content repository: each get puts the subject local source, the subject
 * remote source and the network checker into a new ContentRepositoryImpl.
 */
package com.belritec.parent.repositories.subject

import app.data.content.ContentRepository
import app.data.content.ContentRepositoryImpl
import app.subject.SubjectRemote
import app.subject.SubjectSource
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

class SubjectRepositoryFactory(
    private val localSourceProvider: Provider<SubjectSource>,
    private val remoteSourceProvider: Provider<SubjectRemote>,
    private val networkCheckerProvider: Provider<*>
) : Factory<ContentRepository> {
    /**
     * The untyped checker provider is cast, so any other type throws on get.
     */
    override fun get(): ContentRepository = ContentRepositoryImpl(localSourceProvider.get(), remoteSourceProvider.get(),
            networkCheckerProvider.get() as NetworkChecker)
}
