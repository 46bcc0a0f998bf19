package app.notif.source

/**
 * Holds the settings DAO and declares no methods of its own.
 */
class LocalDataStoreImpl(private val garneFenDao: GarneFenDao) : LocalDataStore
