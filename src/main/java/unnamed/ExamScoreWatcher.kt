/*
 * Each instance handles text edits with one of three fragment handlers, chosen once by kind, and
 * casts owner to the fragment on every call. The two score handlers keep the fragment's arguments
 * bundle in step with their fields, so the bundle holds the last parsed score or no entry at all.
 */
package unnamed

import android.text.Editable
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import kotlin.jvm.internal.Lambda

// Text change handlers of NewStudyPlanCreateStepOneFragment:
//   0 -> school search: shows or dismisses the suggestions and filters them
//   1 -> stores TARGET_EXAM_SCORE in the arguments
//   2 -> stores TOTAL_EXAM_SCORE in the arguments
class ExamScoreWatcher(val kind: Int, val owner: Any) : Lambda<Unit>(1), Function1<Editable?, Unit> {
    override fun invoke(s: Editable?) {
        when (kind) {
            0 -> {
                val fragment = owner as NewStudyPlanCreateStepOneFragment
                val isEmpty = s == null || s.length == 0
                // The popup is dismissed when the text is empty or the school field lacks focus,
                // for example when text is set while another field is focused. The adapter is
                // filtered on both paths, so its list always follows the text.
                if (isEmpty || !(fragment.findCachedViewById(ViewIds.txt_school) as EditText).isFocused) {
                    fragment.autocompletePopup?.dismiss()
                    fragment.schoolAdapter?.filter(s.toString())
                } else {
                    fragment.showSchoolAutocomplete()
                    fragment.schoolAdapter?.filter(s.toString())
                }
            }
            1 -> {
                val fragment = owner as NewStudyPlanCreateStepOneFragment
                if (s == null || s.length == 0) {
                    fragment.arguments?.remove("TARGET_EXAM_SCORE")
                } else {
                    // toIntOrNull gives null for text such as "-" or "99999999999", which lies
                    // outside Int range; the previously stored score then stays in the arguments.
                    val parsed = s.toString().toIntOrNull()
                    if (parsed != null) {
                        fragment.arguments?.putInt("TARGET_EXAM_SCORE", parsed)
                    }
                }
            }
            2 -> {
                val fragment = owner as NewStudyPlanCreateStepOneFragment
                if (s == null || s.length == 0) {
                    fragment.arguments?.remove("TOTAL_EXAM_SCORE")
                } else {
                    // This works like the target score: "120" stores 120, clearing the field
                    // removes the key, and text that does not parse leaves the old value in place.
                    val parsed = s.toString().toIntOrNull()
                    if (parsed != null) {
                        fragment.arguments?.putInt("TOTAL_EXAM_SCORE", parsed)
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
