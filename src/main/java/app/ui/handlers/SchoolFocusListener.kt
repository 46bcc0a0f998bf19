/*
 * Handles focus changes on the school field for the autocomplete. Gaining focus with some text
 * shows the suggestions. Losing focus closes the popup and falls back to the others school if none
 * was selected. It then writes the selected school's name into the field and hides the keyboard.
 */
package app.ui.handlers

import android.view.View
import android.widget.EditText
import app.ViewIds
import app.util.ToolbarHelper
import com.belritec.parent.activities.EditStudyPlanDetailActivity

class SchoolFocusListener(private val activity: EditStudyPlanDetailActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            val txtSchool = activity.findViewById<EditText>(ViewIds.txt_school)
            // An empty field shows no suggestions when it gains focus.
            if (txtSchool.text.length > 0) {
                activity.showSchoolAutoComplete()
            }
        } else {
            activity.schoolPopup?.dismiss()
            
            // Fall back to the "others" school when nothing was picked
            if (activity.selectedSchool == null) {
                activity.selectedSchool = activity.othersSchool
            }
            
            val txtSchool = activity.findViewById<EditText>(ViewIds.txt_school)
            txtSchool.setText(activity.selectedSchool?.name ?: "")
            
            ToolbarHelper.hideKeyboard(txtSchool.context, activity.findViewById<EditText>(ViewIds.txt_school))
        }
    }
}
