/*
 * Observes the rename-worksheet state. While loading is true it does nothing; once loading ends it
 * dismisses the loading helper and shows either an error dialog with a retry action or a success
 * dialog.
 */
package app.listener

import androidx.lifecycle.Observer
import app.homework.ws.BaseViewModel
import app.state.DataState
import app.ui.DialogFactory
import app.ui.ErrorDialogHelper
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetRenameObserver<T>(val fragment: KotlinWorksheetsFragment) : Observer<T>
{
    override fun onChanged(state: T)
    {
        // Every emitted value must be a DataState, or this cast throws.
        state as DataState<*>
        if (!state.loading)
        {
            // If the fragment has no context, the finished state is ignored and the loading helper
            // stays up.
            val context = fragment.context ?: return
            fragment.loadingHelper?.dismiss()
            if (state.error != null)
            {
                // The handler is stored on the fragment, and its retry runs RenameWorksheetAction,
                // which renames again using this state's data.
                fragment.dialogSecond = ActionErrorHandler("Rename Worksheet", context.getString(R.string.worksheet_rename))
                fragment.dialogSecond?.let { handler ->
                    state.error?.let { ErrorDialogHelper.showError(handler, context, it, RenameWorksheetAction(this, context, state)) }
                }
            }
            else
            {
                val worksheetContent = state.data as BaseViewModel.WorksheetRenameResult?
                val message = context.getString(R.string.worksheet_rename)
                val subtitle = fragment.getString(R.string.status_success)
                DialogFactory.showDialog(fragment.context, message, subtitle, "Ok", NoOpClickListener, false)
            }
        }
    }
}
