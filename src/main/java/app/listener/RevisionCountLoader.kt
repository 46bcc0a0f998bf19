package app.listener

import app.data.prefs.SessionUtils
import com.belritec.parent.fragments.NewStudyPlanFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RevisionCountLoader(private val fragment: NewStudyPlanFragment) {

    suspend fun load() {

        // A missing school or subject becomes an empty string, so the count query never gets null
        // arguments.
        val school = SessionUtils.getSelectedStudentId(fragment.context) ?: ""
        val subject = SessionUtils.getSelectedSubjectId(fragment.context) ?: ""

        val count = withContext(Dispatchers.IO) {
            fragment
                .mRevisionDao
                .countPendingRevisions(subject, school)
        }

        fragment.setRevisionCount(count)
    }
}
