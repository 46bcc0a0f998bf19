/*
 * Runs repository reads and writes of a worksheet's questions and answers on Dispatchers.IO, so
 * callers suspend instead of blocking their own thread.
 */
package app.data.dao

import app.model.Question
import app.model.WorksheetItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QuestionCacheStore {
    suspend fun fetchQuestions(
        repository: QuestionRepository,
        userId: String,
        worksheetId: String
    ) = withContext(Dispatchers.IO) {
        // worksheetId is passed before userId here, the reverse of this function's parameter
        // order.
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

    /**
     * Saves a worksheet's questions with their answers, merged with the ones saved before.
     */
    suspend fun saveAnswers(
        repository: QuestionRepository,
        worksheetId: String,
        userId: String,
        questions: List<Question>,
        savedQuestions: List<Question>
    ) = withContext(Dispatchers.IO) {
        // The result is whatever insertQuestionList returns.
        repository.insertQuestionList(worksheetId, userId, questions, savedQuestions)
    }
}
