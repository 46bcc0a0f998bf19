package app.work

import app.data.dao.SubjectQueries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.fetchCoroutine(dao: SubjectQueries, userId: String, cb: (suspend () -> Unit)?) {
    // The callback runs only after the removal call returns.
    withContext(Dispatchers.IO) { dao.removeSubject(userId) }
    cb?.invoke()
}
