package app.work

import app.data.dao.SubjectQueries
import f.l.a.d.d.o.f_2
import n0.a.b0
import n0.a.n0_2

suspend fun b0.fetchCoroutine(dao: SubjectQueries, userId: String, cb: (suspend () -> Unit)?) {
    // The callback runs only after the removal call returns.
    f_2.a(n0_2.b) { dao.removeSubject(userId) }
    cb?.invoke()
}
