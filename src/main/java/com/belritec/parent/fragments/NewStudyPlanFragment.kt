package com.belritec.parent.fragments

import android.view.View

import app.model.StudyPlanWeek

class NewStudyPlanFragment {
    /**
     * clickType picks the action from 0 to 3. target must be a NewStudyPlanFragment and data a
     * StudyPlanWeek, both cast unchecked.
     */
    private class OptionClickListener(private val clickType: Int, private val position: Int,
                                      private val target: Any?, private val data: Any?) : View.OnClickListener {
        override fun onClick(view: View) {
            when (clickType) {
                0 -> {
                    // Taps on a disabled view do nothing. The dialog is dismissed only after the
                    // chosen action runs.
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onTopicChooserClicked(data as StudyPlanWeek,
                                position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                1 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onRevisionWorksheetClicked(
                                data as StudyPlanWeek, position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                2 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).showGenerateConfirm(data as StudyPlanWeek, position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                3 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onAssignWorksheetClicked(
                                data as StudyPlanWeek, position
                        )
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
