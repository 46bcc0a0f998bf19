/*
 * Returns a subject's worksheet summaries from the local subject DAO on the IO dispatcher. In
 * online mode it first checks connectivity, fetches subjects remotely and saves any non-null
 * result locally.
 */
package app.data.content

import app.model.WorksheetSummary
import app.subject.SubjectRemote
import app.subject.SubjectRemoteImpl
import app.subject.SubjectSource
import app.subject.SubjectSourceImpl
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentRepositoryImpl(
    val localStore: SubjectSource,
    val remoteStore: SubjectRemote,
    val networkUtil: NetworkChecker
) : ContentRepository {

    /**
     * The casts below need localStore to be a SubjectSourceImpl and remoteStore a
     * SubjectRemoteImpl.
     */
    suspend fun fetchList(forceReload: Boolean, subject: String, online: Boolean): ArrayList<WorksheetSummary> {
        return withContext(Dispatchers.IO) {
            // When online is false, no connectivity check or remote fetch happens.
            if (!online)
                (localStore as SubjectSourceImpl).subjectDao.listStudents(subject)
            else {
                // Throws when there is no connection, without falling back to stored data.
                if (!networkUtil.isOnline()) throw NoInternetException()
                (remoteStore as SubjectRemoteImpl).fetchSubjects(forceReload)?.let {
                    (localStore as SubjectSourceImpl).subjectDao.saveSubjects(subject, it)
                }
                (localStore as SubjectSourceImpl).subjectDao.listStudents(subject)
            }
        }
    }

}//ContentRepositoryImpl
