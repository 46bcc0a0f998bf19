/*
 * Loads one user's subject list through UserListLoader and hands it to the optional suspend
 * consumer.
 */
package app.work

import app.data.dao.SubjectQueries
import app.data.dao.UserListLoader
import app.model.StudentSubject
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class LoadListCoroutine(private val repository: SubjectQueries, private val userId: String,
                        private val applySuspend: (suspend (List<StudentSubject>) -> Unit)?, completion: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {
    /**
     * The passed scope is ignored; invoking the object simply runs run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
    // No dispatcher switch happens in this class, so the load uses the caller's context.
    val result = UserListLoader.loadList(repository, userId)
    applySuspend?.invoke(result)
}}
