package app.bubble.history

/**
 * Holds a BubbleHistoryDao but exposes nothing beyond the empty interface.
 */
class BubbleHistoryRepositoryImpl(
    private val bubbleHistoryDao: BubbleHistoryDao
) : BubbleHistoryRepository
