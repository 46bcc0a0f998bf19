/*
 * Fills the activity's school list from a school-list response and picks the school to preselect.
 * Both paths rebuild the list as the others entry followed by the response data, notify the
 * adapter and finally show the auto-complete. When the activity already has a school id, that id
 * is matched directly. Otherwise the school id stored with the selected subject is looked up and
 * matched instead. The first match becomes the selected school and fills the text field; with no
 * match both stay unchanged.
 */
package app.ui.handlers

import android.widget.EditText
import app.ViewIds
import app.data.prefs.SessionUtils
import app.model.SchoolListResponse
import com.belritec.parent.activities.EditStudyPlanDetailActivity
import com.belritec.parent.activities.EditStudyPlanDetailActivity.SchoolListCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class StudyPlanSearchCoroutine(
    private val callback: SchoolListCallback,
    private val response: Response<*>
) {
    suspend fun run() {
        val activity = callback.owner
        val query = activity.schoolId
        if (query.isNotEmpty()) {
            activity.schools.clear()
            activity.schools.add(activity.othersSchool)
            activity.schools.addAll((response.body() as SchoolListResponse).data)
            activity.schoolAutoCompleteAdapter?.notifyDataSetChanged()
            // With schoolId "12", the first entry whose id equals "12" is selected; the break
            // ignores any later duplicates.
            for (sc in activity.schools) {
                if (sc.id == query) {
                    activity.selectedSchool = sc
                    activity.findViewById<EditText>(ViewIds.txt_school).setText(activity.selectedSchool?.name ?: "")
                    break
                }
            }
            activity.showSchoolAutoComplete()
            return
        }

        // No school entered: take the one stored with the subject
        val user = SessionUtils.getUser(activity)?.userId ?: ""
        val studentId = SessionUtils.getSelectedStudentId(activity)
        val subjectId = SessionUtils.getSelectedSubjectId(activity)
        // The lookup runs off the main thread, using the user, student and subject ids.
        val existingMatch = withContext(Dispatchers.Default) {
            activity.subjectDao.findSubject(user, studentId, subjectId)?.schoolId
        }
        activity.schools.clear()
        activity.schools.add(activity.othersSchool)
        activity.schools.addAll((response.body() as SchoolListResponse).data)
        activity.schoolAutoCompleteAdapter?.notifyDataSetChanged()

        // A null or empty stored id skips matching, so selectedSchool keeps any earlier value.
        if (!existingMatch.isNullOrEmpty()) {
            for (sc in activity.schools) {
                if (sc.id == existingMatch) {
                    activity.selectedSchool = sc
                    activity.findViewById<EditText>(ViewIds.txt_school).setText(activity.selectedSchool?.name ?: "")
                    break
                }
            }
        }
        activity.showSchoolAutoComplete()
    }
}
