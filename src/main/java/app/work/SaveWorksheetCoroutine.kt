/*
 * Stores worksheet answers for one user and subject through QuestionCacheStore, then runs the
 * optional callback.
 */
package app.work

import app.data.dao.QuestionCacheStore
import app.data.dao.QuestionRepository
import app.model.WorksheetItem
import kotlinx.coroutines.CoroutineScope

class SaveWorksheetCoroutine(private val dao: QuestionRepository, private val userId: String?,
                                      private val subjectName: String, private val data: List<WorksheetItem>,
                                      private val cb: (suspend () -> Unit)?) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; work runs in the caller's coroutine context.
     */
    override suspend fun invoke(scope: CoroutineScope) {
    // A null user id is passed on as an empty string.
    QuestionCacheStore.saveAnswers(dao, userId ?: "", subjectName, data)
    cb?.invoke()
}}
