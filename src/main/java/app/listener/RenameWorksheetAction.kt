package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.homework.ws.BaseViewModel
import app.state.DataState
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class RenameWorksheetAction(
  private val host: WorksheetRenameObserver<*>,
  context: Context,
  private val result: DataState<*>
) : () -> Unit {
  /**
   * Missing student or subject ids are passed as empty strings, and a missing message as empty too.
   */
  override fun invoke() {
    val studentId = SessionUtils.getStudentId(host.fragment.context) ?: ""
    val subjectId = SessionUtils.getSubjectId(host.fragment.context) ?: ""
    // Does nothing when no worksheets fragment is current.
    val viewModel = KotlinWorksheetsFragment.viewModel ?: return
    val data = result.data as BaseViewModel.WorksheetRenameResult?
    val worksheet = data?.worksheet
    val message = data?.message
    viewModel.renameWorksheet(studentId, subjectId, worksheet!!, message ?: "")
  }
}
