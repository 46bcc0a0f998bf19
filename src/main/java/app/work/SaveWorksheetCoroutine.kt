package app.work

import app.data.dao.QuestionCacheStore
import app.data.dao.QuestionRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.saveWorksheetCoroutine(dao: QuestionRepository, userId: String,
                                      subjectName: String, data: List<*>,
                                      cb: (suspend () -> Unit)?) {
    QuestionCacheStore.saveAnswers(dao, userId, subjectName, data)
    // The callback runs only after saveAnswers returns, and an exception there skips it.
    cb?.invoke()
}
