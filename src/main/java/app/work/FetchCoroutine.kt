/*
 * Calls deleteSubjectsByParent for the given user id on the IO dispatcher, then runs the optional
 * suspend callback.
 */
package app.work

import app.data.dao.SubjectQueries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchCoroutine(private val dao: SubjectQueries, private val userId: String, private val cb: (suspend () -> Unit)? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
    withContext(Dispatchers.IO) { dao.deleteSubjectsByParent(userId) }
    // The callback starts only after the delete returns, back on the caller's context.
    cb?.invoke()
}}
