package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.state.DataState
import app.homework.ws.BaseViewModel
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetLoadAction(private val observer: KotlinWorksheetsObserver<*>, context: Context?, private val params: DataState<*>) : () -> Unit {
    override fun invoke() {
        // A missing session or child id becomes an empty string instead of stopping the load.
        val session = SessionUtils.getStudentId(observer.fragment.context) ?: ""
        val childId = SessionUtils.getSubjectId(observer.fragment.context) ?: ""
        // Nothing loads when viewModel is null. A null params.data or worksheet throws, and a
        // missing due date becomes empty.
        KotlinWorksheetsFragment.viewModel?.reopenWorksheet(session, childId, (params.data as BaseViewModel.WorksheetContent?)?.worksheet!!,
                (params.data as BaseViewModel.WorksheetContent?)?.remark ?: "")
    }

}
