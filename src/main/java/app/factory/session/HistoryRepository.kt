package app.factory.session

/**
 * Repository interface for managing history data.
 */
interface HistoryRepository
