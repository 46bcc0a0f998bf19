/*
 * Runs on each change of the school text. The suggestion popup is shown only while the field is
 * non-empty and focused, and is otherwise dismissed. The adapter is filtered with the new text
 * either way.
 */
package app.ui.handlers

import android.text.Editable
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.EditStudyPlanDetailActivity

/**
 * Reacts to school text changes: shows or dismisses the school suggestions and filters them.
 */
class SchoolInputHandler(val activity: EditStudyPlanDetailActivity) : (Editable?) -> Unit {
    override fun invoke(s: Editable?) {
        if (s != null && s.length > 0) {
            val txtSchool = activity.findViewById<EditText>(ViewIds.txt_school)
            if (txtSchool.isFocused()) {
                activity.showSchoolAutoComplete()
            } else {
                activity.schoolPopup?.dismiss()
            }
        } else {
            activity.schoolPopup?.dismiss()
        }
        // A null Editable gives the string "null" here.
        val text = s.toString()
        activity.schoolAdapter?.filter(text)
    }
}
