package app.listener

import app.data.prefs.SessionUtils
import com.belritec.parent.fragments.NewStudyPlanFragment
import f.l.a.d.d.o.f_2
import n0.a.n0_2

class RevisionCountLoader(private val fragment: NewStudyPlanFragment) {

    suspend fun load() {

        // A missing school or subject becomes an empty string, so the count query never gets null
        // arguments.
        val school = SessionUtils.getSchoolName(fragment.context) ?: ""
        val subject = SessionUtils.getSubjectName(fragment.context) ?: ""

        val count = f_2.a(n0_2.b) {
            fragment
                .mRevisionDao
                .countPendingRevisions(subject, school)
        }

        fragment.setRevisionCount(count)
    }
}
