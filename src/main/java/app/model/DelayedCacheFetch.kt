/*
 * Looks up one tip by key, passing the repository a random delay, and stores a found tip in the
 * owner client's tipsById map.
 */
package app.model

import app.data.dao.StudyTipsRepository
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope

internal class DelayedCacheFetch(
    val scope: CoroutineScope,
    val maxDelay: Long,
    val owner: StudyTipsManager,
    val key: String
) {
    suspend fun fetch() {
        // maxDelay must be positive, or nextLong throws; the delay lies in [0, maxDelay).
        val delay = Random.nextLong(0, maxDelay)
        val found = StudyTipsRepository.findTip(
            owner.studyTipsDao,
            key,
            delay
        )
        if (found != null) {
            owner.client.tipsById.put(key, found)
        }
    }
}
