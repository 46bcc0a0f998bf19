package app.factory.storage

/**
 * Declares no members, so its functions live only on implementations.
 */
interface UpdateRepository
