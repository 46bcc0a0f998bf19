/*
 * Declares an empty type with no members, implemented by BubbleHistoryRepositoryImpl.
 */
package app.bubble.history

interface BubbleHistoryRepository
