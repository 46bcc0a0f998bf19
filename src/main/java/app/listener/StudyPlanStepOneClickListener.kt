/*
 * Handles a click on one of five exam type labels in step one of study plan creation. Each click
 * first clears focus from the school field, and a click on a disabled label ends there. The
 * selection work resets every enabled label to unselected, stores the clicked label's
 * AssessmentType ordinal under EXAM_TYPE in the fragment arguments, and styles that label as
 * selected. If the arguments say topics were already added, this work waits until the user
 * confirms a warning dialog; otherwise it runs at once.
 */
package app.listener

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import app.model.AssessmentType
import app.ui.DialogHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

class StudyPlanStepOneClickListener (val fragment : NewStudyPlanCreateStepOneFragment) : View.OnClickListener {
    override fun onClick(view: View) {

        (fragment.findCachedViewById(ViewIds.txt_school) as EditText).clearFocus()

        //ignore clicks on disabled exam types
        if (!view.isEnabled) {
            return
        }

        // Wrapped in a Runnable so the same steps can run either right away or later from the
        // dialog's confirm callback.
        val selectExamTypeTask = Runnable {
            val selectedCa1 = fragment.findCachedViewById(ViewIds.txt_exam_type_ca1) as TextView
            // Disabled labels keep their current style; only enabled ones are reset before the
            // clicked label is highlighted.
            if (selectedCa1.isEnabled) {
                fragment.styleUnselected(selectedCa1)
            }

            val selectedSa1 = fragment.findCachedViewById(ViewIds.txt_exam_type_sa1) as TextView
            if (selectedSa1.isEnabled) {
                fragment.styleUnselected(selectedSa1)
            }

            val selectedCa2 = fragment.findCachedViewById(ViewIds.txt_exam_type_ca2) as TextView
            if (selectedCa2.isEnabled) {
                fragment.styleUnselected(selectedCa2)
            }

            val selectedSa2 = fragment.findCachedViewById(ViewIds.txt_exam_type_sa2) as TextView
            if (selectedSa2.isEnabled) {
                fragment.styleUnselected(selectedSa2)
            }

            val selectedOther = fragment.findCachedViewById(ViewIds.txt_exam_type_other) as TextView
            if (selectedOther.isEnabled) {
                fragment.styleUnselected(selectedOther)
            }

            // An id outside these five leaves EXAM_TYPE unchanged but still gets selected styling;
            // with null arguments nothing is stored.
            when (view.id) {
                R.id.txt_exam_type_ca1 -> {
                    fragment.arguments?.putInt("EXAM_TYPE", AssessmentType.CA1.ordinal)
                }
                R.id.txt_exam_type_sa1 -> {
                    fragment.arguments?.putInt("EXAM_TYPE", AssessmentType.SA1.ordinal)
                }
                R.id.txt_exam_type_ca2 -> {
                    fragment.arguments?.putInt("EXAM_TYPE", AssessmentType.CA2.ordinal)
                }
                R.id.txt_exam_type_sa2 -> {
                    fragment.arguments?.putInt("EXAM_TYPE", AssessmentType.SA2.ordinal)
                }
                R.id.txt_exam_type_other -> {
                    fragment.arguments?.putInt("EXAM_TYPE", AssessmentType.OTHER.ordinal)
                }
            }
            fragment.styleSelected(view as TextView)
        }

        if (fragment.arguments?.getBoolean("USER_ALREADY_ADD_TOPIC") == true) {
            fragment.retryDialog = DialogHelper.showDialogWithOptionalButtons(
                view.context,
                fragment.getString(R.string.title_studyplan_create),
                fragment.getString(R.string.label_studyplan_warning_change_exam),
                fragment.getString(R.string.action_okay),
                {
                    selectExamTypeTask.run()

                    // Clearing the flag lets later exam type changes apply directly, without the
                    // warning.
                    fragment.arguments?.putBoolean("USER_ALREADY_ADD_TOPIC", false)

                    fragment.listener?.onStepOneSkipped()
                },
                fragment.getString(R.string.action_cancel)
            )
        } else {
            selectExamTypeTask.run()
        }

    }
}
