package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.homework.ws.BaseViewModel
import app.state.DataState
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class RenameWorksheetAction(private val holder: KotlinWorksheetsObserver<*>, context: Context, private val state: DataState<*>) : () -> Unit
{
    override fun invoke()
    {
        // Missing session values become empty strings rather than stopping the rename.
        val userId = SessionUtils.getStudentId(holder.fragment.context) ?: ""
        val group = SessionUtils.getSubjectId(holder.fragment.context) ?: ""
        val viewModel = KotlinWorksheetsFragment.viewModel
        // state.data must hold a worksheet or this throws; a missing remark becomes empty.
        viewModel?.reopenWorksheet(userId, group, (state.data as BaseViewModel.WorksheetContent?)?.worksheet!!,
        (state.data as BaseViewModel.WorksheetContent?)?.remark ?: "")
    }
}
