/*
 * Declares one suspending call returning AbTypeData entries for a content id.
 */
package app.bubble.remote

import app.model.AbTypeData

interface BubbleRemoteSource {
    suspend fun fetchContent(contentId: String): ArrayList<AbTypeData>
}
