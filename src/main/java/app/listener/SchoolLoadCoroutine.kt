/*
 * Suspend block that fills the step-one fragment's school list from a school-list response and
 * picks the first selection. The list is always rebuilt as otherSchool followed by the response
 * data, and then the adapter is notified. A SCHOOL_ID argument takes priority. Without it, the
 * school id stored on the subject record is looked up off the calling thread and, if a listed
 * school has that id, it is selected and written back into the arguments. Every path that gets
 * past the context check ends by calling revealSchoolField.
 */
package app.listener

import android.widget.EditText
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import app.model.SchoolListResponse
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class SchoolLoadCoroutine(
    private val fragmentHolder: NewStudyPlanCreateStepOneFragment.SchoolListCallback<*>,
    private val state: Response<SchoolListResponse>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val schoolIdArg = fragmentHolder.fragment.arguments?.getString("SCHOOL_ID")
        if (!schoolIdArg.isNullOrEmpty()) {
            // School id already provided: select it without looking up the stored one
            with(fragmentHolder.fragment) {
                schools.clear()
                schools.add(otherSchool)
                // The response body is asserted non-null, so a response without a body throws
                // here.
                schools.addAll(state.body()!!.data)
                schoolAdapter?.notifyDataSetChanged()

                // If the argument id is not in the list, selectedSchool stays as it was and the
                // field is only revealed.
                val school = schools.firstOrNull { it.id == schoolIdArg }

                if (school != null) {
                    selectedSchool = school

                    (findCachedViewById(R.id.txt_school) as EditText).setText(
                        selectedSchool?.name ?: ""
                    )

                    revealSchoolField(this)
                } else {
                    revealSchoolField(this)
                }
            }
            return
        }

        // A detached fragment ends the block without rebuilding the list or revealing the field.
        val context = fragmentHolder.fragment.context ?: return
        // A missing user gives an empty userId for the lookup.
        val userId = SessionUtils.getUser(context)?.userId ?: ""
        val studentId = SessionUtils.getSelectedStudentId(context)
        val subjectId = SessionUtils.getSelectedSubjectId(context)

        // The stored school id comes from the subject record for this user, student and subject.
        // It is null when there is no record.
        val friendSchoolId = withContext(Dispatchers.Default) {
            SubjectQueries(App.getInstance().daoSession).findSubject(userId, studentId, subjectId)?.schoolId
        }

        with(fragmentHolder.fragment) {
            schools.clear()
            schools.add(otherSchool)
            schools.addAll(state.body()!!.data)
            schoolAdapter?.notifyDataSetChanged()

            // Example: a stored id of 12 with no school 12 in the response leaves selectedSchool
            // unchanged and just reveals the field.
            if (!friendSchoolId.isNullOrEmpty()) {
                val friendSchool = schools.firstOrNull { it.id == friendSchoolId }

                if (friendSchool == null) {
                    revealSchoolField(this)
                    return
                }

                selectedSchool = friendSchool

                // Writing the id into the arguments makes a later run take the SCHOOL_ID branch
                // instead of querying again.
                arguments?.putString("SCHOOL_ID", selectedSchool?.id)

                (findCachedViewById(R.id.txt_school) as EditText).setText(
                    selectedSchool?.name ?: ""
                )
            }

            revealSchoolField(this)
        }
    }
}
