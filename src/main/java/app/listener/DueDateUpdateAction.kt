package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.homework.ws.BaseViewModel
import app.state.DataState
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class DueDateUpdateAction(
  private val host: WorksheetRenameObserver<*>,
  context: Context,
  private val result: DataState<*>
) : () -> Unit {
  /**
   * Missing user id or token are passed as empty strings, and a missing message as empty too.
   */
  override fun invoke() {
    val userId = SessionUtils.getStudentId(host.fragment.context) ?: ""
    val group = SessionUtils.getSubjectId(host.fragment.context) ?: ""
    // Does nothing when no worksheets fragment is current.
    val worksheetsFragment = KotlinWorksheetsFragment.viewModel ?: return
    val data = result.data as BaseViewModel.WorksheetRenameResult?
    val name = data?.worksheet
    val message = data?.message
    worksheetsFragment.renameWorksheet(userId, group, name!!, message ?: "")
  }
}
