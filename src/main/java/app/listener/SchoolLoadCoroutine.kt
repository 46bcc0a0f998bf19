package app.listener

import android.widget.EditText
import api.ApiResponse
import app.data.prefs.SessionUtils
import app.model.SchoolListResponse
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SchoolLoadCoroutine(
    private val fragmentHolder: NewStudyPlanCreateStepOneFragment.SchoolListCallback,
    private val state: ApiResponse
) {
    /**
     * Rebuilds the school list with otherSchool always first and tries to select a school. Preset
     * topics load on every path that has a context.
     */
    suspend operator fun invoke() {
        val schoolIdArg = fragmentHolder.fragment.arguments?.getString("SCHOOL_ID")
        if (!schoolIdArg.isNullOrEmpty()) {
            // School id already provided: select it without looking up the stored one
            with(fragmentHolder.fragment) {
                schools.clear()
                schools.add(otherSchool)
                schools.addAll((state.data as SchoolListResponse).schools)
                schoolAdapter?.notifyDataSetChanged()

                // An id missing from the list leaves the previous selection and the text field
                // unchanged.
                val school = schools.firstOrNull { it.id == schoolIdArg }

                if (school != null) {
                    selectedSchool = school

                    (`_$_findCachedViewById`(R.id.txt_school) as EditText).setText(
                        selectedSchool?.name ?: ""
                    )

                    NewStudyPlanCreateStepOneFragment.loadPresetTopicsAsync(this)
                } else {
                    NewStudyPlanCreateStepOneFragment.loadPresetTopicsAsync(this)
                }
            }
            return
        }

        // Without a context the list is not rebuilt and topics are not loaded.
        val context = fragmentHolder.fragment.context ?: return
        // A missing user gives an empty parentId for the lookup.
        val parentId = SessionUtils.getUser(context)?.userId ?: ""
        val placeId = SessionUtils.getPlaceId(context)
        val gradeId = SessionUtils.getGradeId(context)

        // The stored school id comes from the subject record for this user, place and grade. It is
        // null when there is no record.
        val friendSchoolId = withContext(Dispatchers.Default) {
            fragmentHolder.fragment.subjectDao.findSubject(parentId, placeId, gradeId)?.id
        }

        with(fragmentHolder.fragment) {
            schools.clear()
            schools.add(otherSchool)
            schools.addAll((state.data as SchoolListResponse).schools)
            schoolAdapter?.notifyDataSetChanged()

            if (!friendSchoolId.isNullOrEmpty()) {
                val friendSchool = schools.firstOrNull { it.id == friendSchoolId }

                // An unknown stored id loads topics without changing the selection or the text.
                if (friendSchool == null) {
                    NewStudyPlanCreateStepOneFragment.loadPresetTopicsAsync(this)
                    return
                }

                selectedSchool = friendSchool

                // Storing the id in arguments makes later runs take the first branch instead of
                // repeating the lookup.
                arguments?.putString("SCHOOL_ID", selectedSchool?.id)

                (`_$_findCachedViewById`(R.id.txt_school) as EditText).setText(
                    selectedSchool?.name ?: ""
                )
            }

            NewStudyPlanCreateStepOneFragment.loadPresetTopicsAsync(this)
        }
    }
}
