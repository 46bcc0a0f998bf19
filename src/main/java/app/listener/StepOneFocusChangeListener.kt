/*
 * Handles focus changes on the school field. Gaining focus reopens the autocomplete only when the
 * field already has text. Losing focus closes the popup, settles on a school, stores its id and
 * writes its name back into the field before hiding the keyboard.
 */
package app.listener

import android.view.View
import android.widget.EditText
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

class StepOneFocusChangeListener(val fragment: NewStudyPlanCreateStepOneFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            if (fragment.requireView().findViewById<EditText>(R.id.txt_school).text.isNotEmpty()) {
                fragment.showSchoolAutocomplete()
            }
        } else {
            fragment.autocompletePopup?.dismiss()
            // With no selection, otherSchool becomes the fallback; if that is null too, SCHOOL_ID
            // is stored as null and the field is cleared to an empty string.
            if (fragment.selectedSchool == null) {
                fragment.selectedSchool = fragment.otherSchool
            }
            // When the fragment has no arguments bundle, the id is not stored anywhere.
            fragment.arguments?.putString("SCHOOL_ID", fragment.selectedSchool?.id)
            fragment.requireView().findViewById<EditText>(R.id.txt_school)
                .setText(fragment.selectedSchool?.name ?: "")
            ToolbarHelper.hideKeyboard(
                fragment.requireView().findViewById<EditText>(R.id.txt_school).context,
                fragment.requireView().findViewById<EditText>(R.id.txt_school)
            )
        }
    }
}
