package app.data.dao

import app.model.WorksheetItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QuestionCacheStore {
    /**
     * Runs the repository query on the IO dispatcher, off the caller's thread.
     */
    suspend fun fetchQuestions(
        repository: QuestionRepository,
        userId: String,
        worksheetId: String
    ) = withContext(Dispatchers.IO) {
        repository.queryQuestionsWithAnswers(worksheetId, userId)
    }

    @Synchronized
    suspend fun saveAnswers(
        repository: QuestionRepository,
        worksheetId: String,
        userId: String,
        worksheets: List<WorksheetItem>
    ) = withContext(Dispatchers.IO) {
        // Writers sharing SyncObjects.LOCK never interleave their worksheet inserts.
        synchronized(SyncObjects.LOCK) {
            repository.insertWorksheets(worksheetId, userId, worksheets)
        }
    }
}
