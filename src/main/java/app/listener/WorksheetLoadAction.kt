package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.state.DataState
import app.homework.ws.BaseViewModel
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetLoadAction(private val observer: KotlinWorksheetsObserver<*>, context: Context?, private val params: DataState<*>) : () -> Unit {
    override fun invoke() {
        // A missing student or subject id becomes an empty string instead of stopping the load.
        val studentId = SessionUtils.getStudentId(observer.fragment.context) ?: ""
        val subjectId = SessionUtils.getSubjectId(observer.fragment.context) ?: ""
        // Nothing loads when viewModel is null. A null params.data or worksheet throws, and a
        // missing due date becomes empty.
        KotlinWorksheetsFragment.viewModel?.reopenWorksheet(studentId, subjectId, (params.data as BaseViewModel.WorksheetContent?)?.worksheet!!,
                (params.data as BaseViewModel.WorksheetContent?)?.remark ?: "")
    }

}
