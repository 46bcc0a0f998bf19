package app.data.dao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asynchronous loader dispatch. Single responsibility: dispatch DB work to the IO dispatcher.
 */
object AsyncLoader {

    /**
     * Runs a DB query on the IO dispatcher and returns its result.
     */
    suspend fun fetchAsync(
        questions: QuestionQueries,
        worksheetId: String,
    ): String {
        // withContext suspends the caller until the lookup finishes on the IO dispatcher, keeping
        // blocking database work off the calling thread.
        return withContext(Dispatchers.IO) {
            questions.findUndownloadedPartIds(worksheetId)
        }
    }
}
