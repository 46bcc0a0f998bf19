/*
 * Declares suspend calls for student history and for one page of bubble info per content id.
 */
package app.factory.session

import app.model.BubbleInfo
import app.model.StudentRecord

/**
 * Repository interface for managing history data.
 */
interface HistoryRepository {
    /**
     * Passing true forces a remote download even when a stored copy exists.
     */
    suspend fun refreshBubbleHistory(isManualRefresh: Boolean): List<StudentRecord>
    suspend fun fetchContentPage(contentId: String, page: Int): BubbleInfo
}
