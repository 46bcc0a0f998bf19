package app.factory.history

/**
 * Repository interface for managing local content data.
 */
interface LocalContentRepository
