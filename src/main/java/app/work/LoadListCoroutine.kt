package app.work

import app.data.dao.SubjectQueries
import app.data.dao.UserListLoader
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadListCoroutine(dao: SubjectQueries, userId: String, cb: (suspend (List<*>) -> Unit)?) {
    val result = UserListLoader.loadList(dao, userId)
    // A null callback means the loaded list is simply discarded.
    cb?.invoke(result)
}
