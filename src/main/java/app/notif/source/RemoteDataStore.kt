package app.notif.source

/**
 * Declares no members, so its methods exist only on the implementation.
 */
interface RemoteDataStore
