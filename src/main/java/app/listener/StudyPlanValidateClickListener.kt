/*
 * Validates the first study plan step when its button is clicked: the school name, an exam type
 * read from the fragment arguments, and a goal given as a numerator over a denominator. Each
 * failed check shows its warning TextView, and each passing check hides it. School and exam type
 * problems only clear the valid flag, so both warnings can appear together. Goal problems stop at
 * the first one found. Preset topics load only when every check passes.
 */
package app.listener

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

class StudyPlanValidateClickListener(private val fragment: NewStudyPlanCreateStepOneFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        // every field is checked so that all warnings are shown together
        var valid = true

        // validate school
        val element = fragment.requireView().findViewById(ViewIds.txt_school) as EditText
        val schoolName = element.text
        // Only emptiness is checked, so input made only of spaces still counts as a school name.
        if (schoolName.isEmpty()) {
            val warning = fragment.requireView().findViewById(ViewIds.txt_warning_school) as TextView
            warning.visibility = View.VISIBLE
            valid = false
        } else {
            val warning = fragment.requireView().findViewById(ViewIds.txt_warning_school) as TextView
            warning.visibility = View.GONE
        }

        // validate exam type
        var examType: Int?
        val arguments = this.fragment.arguments
        if (arguments != null) {
            // -1 is the default when EXAM_TYPE is absent, so a missing key and a stored -1 both
            // become null.
            val index = arguments.getInt("EXAM_TYPE", -1)
            examType = if (index != -1) {
                index
            } else {
                null
            }
        } else {
            examType = null
        }

        if (examType != null && examType != -1) {
            val warning = fragment.requireView().findViewById(ViewIds.txt_warning_exam_type) as TextView
            warning.visibility = View.GONE
        } else {
            val warning = fragment.requireView().findViewById(ViewIds.txt_warning_exam_type) as TextView
            warning.visibility = View.VISIBLE
            valid = false
        }

        // validate goal
        val goalTop = fragment.requireView().findViewById<EditText>(ViewIds.txt_goal_numerator).text
        val goalDown = fragment.requireView().findViewById<EditText>(ViewIds.txt_goal_denumerator).text

        if (goalTop.isEmpty() || goalDown.isEmpty()) {
            val warning = fragment.requireView().findViewById(ViewIds.txt_warning_goal) as TextView
            warning.visibility = View.VISIBLE
            warning.text = fragment.resources.getString(R.string.label_studyplan_warning_goal_empty)
            // Returning here skips loading presets even when school and exam type were fine; their
            // warnings have already been set above.
            return
        }

        fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.GONE

        var proceed = false
        try {
            // toInt throws on text such as "3.5" or on a number beyond Int range, and the catch
            // below turns that into the invalid goal warning.
            val top = fragment.requireView().findViewById<EditText>(ViewIds.txt_goal_numerator).text.toString().toInt()
            val bot = fragment.requireView().findViewById<EditText>(ViewIds.txt_goal_denumerator).text.toString().toInt()

            if (top >= 0 && bot >= 0) {

                // The checks run in this order: zero total, then zero goal, then goal above total,
                // and only the first failure is shown; for example, 0 over 0 reports the zero
                // total.
                if (bot == 0) {
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).text = fragment.resources.getString(R.string.label_studyplan_warning_total_iszero)
                    return
                }

                if (top == 0) {
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).text = fragment.resources.getString(R.string.label_studyplan_warning_examgoal_iszero)
                    return
                }

                // For example, 8 over 10 passes and 10 over 10 passes, but 12 over 10 fails
                // because the goal exceeds the total.
                if (bot < top) {
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).text = fragment.resources.getString(R.string.label_studyplan_warning_goal_smaller)
                    return
                }

                // The goal is valid at this point, so the result depends only on the school and
                // exam type checks made earlier.
                proceed = valid
            } else {
                fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.VISIBLE
                fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).text = fragment.resources.getString(R.string.label_studyplan_warning_goal_negative)
            }

        } catch (e: Exception) {
            fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(ViewIds.txt_warning_goal).text = fragment.resources.getString(R.string.label_studyplan_warning_goal_invalid)
        }

        // if everything is ok, load presets
        if (proceed) {
            NewStudyPlanCreateStepOneFragment.loadPresetTopics(fragment)
        }
    }
}
