/*
 * Retry action that reopens a worksheet. The student and subject come from the holder fragment's
 * session, and the worksheet and remark come from the given state's data; all four are handed to
 * the worksheets fragment's shared view model.
 */
package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.homework.ws.BaseViewModel
import app.state.DataState
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class ReopenWorksheetAction(private val holder: KotlinWorksheetsObserver<*>, context: Context, private val state: DataState<*>) : () -> Unit
{
    override fun invoke()
    {
        // Missing session values become empty strings rather than stopping the reopen.
        val studentId = SessionUtils.getStudentId(holder.fragment.context) ?: ""
        val subjectId = SessionUtils.getSubjectId(holder.fragment.context) ?: ""
        // When this view model is null, nothing is reopened.
        val viewModel = KotlinWorksheetsFragment.viewModel
        // The state's data must be a WorksheetContent holding a worksheet, or this throws. A
        // missing remark is sent as "".
        viewModel?.reopenWorksheet(studentId, subjectId, (state.data as BaseViewModel.WorksheetContent?)?.worksheet!!,
        (state.data as BaseViewModel.WorksheetContent?)?.remark ?: "")
    }
}
