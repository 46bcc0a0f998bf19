package app.factory.history

import app.language.local.ChangeLanguageRepository as ContentLocalDataStore

/**
 * Implementation of [LocalContentRepository] for local data sources.
 *
 * @property localDataStore Local data store for content.
 */
class LocalContentRepositoryImpl(
    val localDataStore: ContentLocalDataStore,
) : LocalContentRepository
