package app.notif.source

/**
 * Declares no members; implementations carry their own methods.
 */
interface LocalDataStore
