/*
 * Consumes study-plan generation errors. It dismisses the fragment's loading view and reports the
 * error. If the activity is still active, it then shows a retry dialog whose button resubmits the
 * plan through RetryClickListener.
 */
package app.listener

import app.ui.DialogFactory
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.StudyPlanInitialCreateFragment

class StudyPlanErrorObserver<T>(
    val fragment: StudyPlanInitialCreateFragment
) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        // Every value passed in must be a Throwable, or this cast throws.
        val error = t as Throwable
        StudyPlanInitialCreateFragment.getLoadingView(fragment)?.dismiss()
        ErrorLogger.report(fragment.context, "Generate Study Plan", null, error, false)

        if (ToolbarHelper.isActive(fragment.activity)) {
            DialogFactory.showDialog(
                fragment.activity,
                fragment.getString(R.string.dialog_title_generate_study_plan),
                error.localizedMessage,
                fragment.getString(R.string.action_retry),
                RetryClickListener(this),
                true,
                true
            ).let {
                // The shown dialog is handed back to the fragment through setDialog.
                StudyPlanInitialCreateFragment.setDialog(fragment, it)
            }
        }
    }
}
