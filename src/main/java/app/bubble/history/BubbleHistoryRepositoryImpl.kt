/*
 * Holds a BubbleHistoryDao for the empty repository type without calling it.
 */
package app.bubble.history

class BubbleHistoryRepositoryImpl(
    val preferenceStore: BubbleHistoryDao
) : BubbleHistoryRepository
