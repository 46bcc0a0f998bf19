package app.listener

import app.data.prefs.SessionUtils
import com.belritec.parent.fragments.NewStudyPlanFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RevisionCountLoader(private val fragment: NewStudyPlanFragment) {

    suspend fun load() {

        // A missing student or subject becomes an empty string, so the count query never gets null
        // arguments.
        val studentId = SessionUtils.getSelectedStudentId(fragment.context) ?: ""
        val subjectId = SessionUtils.getSelectedSubjectId(fragment.context) ?: ""

        val count = withContext(Dispatchers.IO) {
            fragment
                .mRevisionDao
                .countPendingRevisions(subjectId, studentId)
        }

        fragment.setRevisionCount(count)
    }
}
