/*
 * Reacts to the study-plan type radio buttons on step two. It stores the choice in the fragment's
 * arguments as TYPE_STUDY_PLAN: 1 for the syllabus button, 0 for own topic. If the arguments say
 * topics were already added, a warning dialog opens. Confirming clears that flag and tells the
 * step listener; dismissing without confirming puts back the previous radio choice and stored
 * type.
 */
package app.listener

import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup
import app.ViewIds
import app.ui.DialogHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepTwoFragment

class StudyPlanTypeListener(private val fragment: NewStudyPlanCreateStepTwoFragment) : RadioGroup.OnCheckedChangeListener
{
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int)
    {
        when (checkedId)
        {
            // Any other checked id leaves the stored type unchanged.
            R.id.rb_select_gb_syllabus -> fragment.arguments?.putInt("TYPE_STUDY_PLAN", 1)
            R.id.rb_select_own_topic -> fragment.arguments?.putInt("TYPE_STUDY_PLAN", 0)
        }
        // Both dialog lambdas share this flag, so the dismiss handler can tell a confirmation from
        // a cancel.
        var confirmed = false
        if (fragment.arguments?.getBoolean("USER_ALREADY_ADD_TOPIC") == true)
        {
            // set dialog
            val context = group!!.context
            val warningText = fragment.getString(R.string.title_studyplan_create)
            val warningSubtext = fragment.getString(R.string.label_studyplan_warning_change_syllabus)

            fragment.dateDialog = DialogHelper.showDialogWithOptionalButtons(context, warningText, warningSubtext,
                                                                             fragment.getString(R.string.action_okay), View.OnClickListener {
                    confirmed = true
                    // Clearing the flag means later changes of type no longer ask for
                    // confirmation.
                    fragment.arguments?.putBoolean("USER_ALREADY_ADD_TOPIC", false)
                    fragment.stepListener?.onStepOneSkipped()
                }, fragment.getString(R.string.action_cancel))

            fragment.dateDialog?.setOnDismissListener {
                if (!confirmed)
                {
                    // The listener is detached so that the check() below does not re-enter this
                    // method and open the warning again; it is put back at the end.
                    fragment.requireView().findViewById<RadioGroup>(ViewIds.rb_group_sp).setOnCheckedChangeListener(null)
                    when (checkedId)
                    {
                        R.id.rb_select_gb_syllabus ->
                        {
                            // Example: syllabus was picked (type 1) but not confirmed, so own
                            // topic is checked again and the type goes back to 0.
                            fragment.requireView().findViewById<RadioGroup>(ViewIds.rb_group_sp).check(R.id.rb_select_own_topic)
                            fragment.arguments?.putInt("TYPE_STUDY_PLAN", 0)
                        }
                        R.id.rb_select_own_topic ->
                        {
                            fragment.requireView().findViewById<RadioGroup>(ViewIds.rb_group_sp).check(R.id.rb_select_gb_syllabus)
                            fragment.arguments?.putInt("TYPE_STUDY_PLAN", 1)
                        }
                    }
                    // Reattaches the fragment's own checkedListener rather than this instance.
                    fragment.requireView().findViewById<RadioGroup>(ViewIds.rb_group_sp).setOnCheckedChangeListener(fragment.checkedListener)
                }
            }
        }
    }
}
