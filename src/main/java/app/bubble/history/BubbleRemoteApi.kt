/*
 * Declares the suspending calls for downloading bubble history and fetching one BubbleInfo.
 */
package app.bubble.history

import app.model.BubbleInfo
import app.model.StudentRecord

interface BubbleRemoteApi {
    suspend fun downloadBubbleHistory(): List<StudentRecord>
    suspend fun fetchContentPage(id: String, bubble: Int): BubbleInfo
}
