/*
 * Handles due date change results for the worksheets fragment. Loading states are skipped. Any
 * other result hides the loading helper. An error builds an action error handler with a retry that
 * sends the due date update again. Success shows a one-button success dialog.
 */
package app.listener

import androidx.lifecycle.Observer
import app.homework.ws.BaseViewModel
import app.state.DataState
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsFragment
import q0.x.w

class DueDateObserver(val fragment: KotlinWorksheetsFragment) : Observer<DataState<*>> {
  override fun onChanged(result: DataState<*>) {
    if (result.loading) {
      return
    }
    // Without a context the result is dropped, because the strings and dialogs below need one.
    val act = fragment.context ?: return
    fragment.loadingHelper?.apply { hide() }
    val error = result.error
    if (error != null) {
      val title = act.getString(R.string.worksheet_action_change_due_date)
      fragment.dialogFirst = ActionErrorHandler("Change Due Date", title)
      fragment.dialogFirst?.apply {
        // The retry takes the worksheet and remark from the result data, and missing student or
        // subject ids are sent as empty strings.
        val retry = { val c = result.data as BaseViewModel.WorksheetContent?
          KotlinWorksheetsFragment.viewModel?.updateDueDate(SessionUtils.getStudentId(act) ?: "", SessionUtils.getSubjectId(act) ?: "", c?.worksheet!!, c.remark ?: "") ?: Unit }
        w.a(this, act, error, retry)
      }
    } else {
      val data = result.data as BaseViewModel.WorksheetContent?
      DialogFactory.showDialog(
          fragment.context,
          act.getString(R.string.worksheet_action_change_due_date),
          fragment.getString(R.string.status_success),
          "Ok",
          NoOpDialogListener,
          false
      )
    }
  }
}
