package app.factory.history

import app.datastore.local.ContentLocalDataStore

/**
 * Implementation of [LocalContentRepository] for local data sources.
 *
 * @property localDataStore Local data store for content.
 */
class LocalContentRepositoryImpl(
    private val localDataStore: ContentLocalDataStore,
) : LocalContentRepository
