/*
 * Handles the outcome of a password change delivered as DataState. Loading states are skipped, and
 * any final state dismisses the progress helper. On error it installs an ActionErrorHandler in
 * dialogHolder and hands it, the error and a ChangePasswordAction to w.a. It then clears the old,
 * confirm and new password fields. On success it stores a DialogFactory dialog in activity.dialog,
 * whose button runs FinishActivityClickListener.
 */
package app.ui.handlers

import android.widget.EditText
import app.ViewIds
import app.state.DataState
import app.ui.DialogFactory
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.PasswordChangeActivity
import androidx.lifecycle.Observer
import q0.x.w

/**
 * Observer for password change result.
 */
class PasswordChangeObserver<T>(
    val activity: PasswordChangeActivity
) : Observer<DataState<T>> {

    override fun onChanged(result: DataState<T>) {
        if (result.loading) return

        activity.progressHelper?.dismiss()

        // The let block ends with setText, which returns Unit rather than null, so the run branch
        // is taken only when error is null.
        result.error?.let { error ->
            activity.dialogHolder =
                ActionErrorHandler(
                    "Change Password",
                    activity.getString(R.string.change_password)
                )
            activity.dialogHolder?.let { holder ->
                w.a(
                    holder,
                    activity,
                    error,
                    ChangePasswordAction(this)
                )
            }
            // The fields are cleared after the error is handed to w.a, so the user retypes all
            // three.
            activity.findViewById<EditText>(ViewIds.et_old_pass).setText("")
            activity.findViewById<EditText>(ViewIds.et_confirm_pass).setText("")
            activity.findViewById<EditText>(ViewIds.et_new_pass).setText("")
        } ?: run {
            activity.dialog =
                DialogFactory.showDialog(
                    activity,
                    activity.getString(R.string.change_password),
                    activity.getString(R.string.status_success),
                    activity.getString(R.string.action_ok),
                    FinishActivityClickListener(this),
                    false
                )
        }
    }
}
