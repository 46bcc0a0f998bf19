package app.data.dao

import app.model.StudentSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserListLoader {

    // Loads the user's subjects off the main thread.
    suspend fun loadList(queries: SubjectQueries, userId: String): List<StudentSubject> =
        withContext(Dispatchers.IO) {
            // The query runs on an IO thread; the caller resumes on its own dispatcher.
            queries.findSubjectDtos(userId)
        }
}
