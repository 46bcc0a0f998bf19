package app.work

import app.data.dao.SubjectQueries
import app.data.dao.UserListLoader
import n0.a.b0

suspend fun b0.loadListCoroutine(dao: SubjectQueries, userId: String, cb: (suspend (List<*>) -> Unit)?) {
    val result = UserListLoader.loadList(dao, userId)
    // A null callback means the loaded list is simply discarded.
    cb?.invoke(result)
}
