/*
 * Rx consumer for failures while downloading preset topics. It reports the failure, dismisses the
 * fragment's loading view, and shows a retry and cancel dialog. The dialog's retry button, a
 * StudyPlanRetryListener, calls loadPresetTopics again on the same fragment.
 */
package app.listener

import android.content.Context
import app.ui.DialogHelper
import app.util.ErrorReporter
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import io.reactivex.functions.Consumer

class PresetTopicsErrorObserver<T>(val fragment: NewStudyPlanCreateStepOneFragment)
    : Consumer<T> {

    override fun accept(t: T) {
        // Any value that is not a Throwable makes this cast throw.
        val throwable = t as Throwable
        ErrorReporter.handleCallFailure(fragment.context, "Download Preset Topics", null, throwable, false)

        NewStudyPlanCreateStepOneFragment.getLoadingView(fragment)?.dismiss()
        // When the fragment is detached, the failure is still reported and the loading view
        // dismissed, but no dialog is shown.
        fragment.context?.let { ctx: Context ->
            fragment.setErrorDialog(DialogHelper.showDialogWithOptionalButtons(
                ctx,
                "Download Preset Topics",
                fragment.getString(R.string.error_failed_connection),
                fragment.getString(R.string.action_retry),
                StudyPlanRetryListener(this),
                fragment.getString(R.string.action_cancel)
            ))
        }
    }

}
