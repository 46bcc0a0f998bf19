package app.factory.cache

/**
 * Repository interface for managing content data.
 */
interface ContentRepository
