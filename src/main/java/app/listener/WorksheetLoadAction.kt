package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.state.DataState
import app.state.worksheet.WorksheetViewModel
import com.belritec.parent.fragments.KotlinWorksheetsFragment

class WorksheetLoadAction(private val observer: WorksheetStateObserver, context: Context?, private val params: DataState) : () -> Unit {
    override fun invoke() {
        // A missing session or child id becomes an empty string instead of stopping the load.
        val session = SessionUtils.getSession(observer.fragment.context) ?: ""
        val childId = SessionUtils.getChildId(observer.fragment.context) ?: ""
        // Nothing loads when viewModel is null. A null params.data or worksheet throws, and a
        // missing topic name becomes empty.
        KotlinWorksheetsFragment.viewModel?.load(session, childId, (params.data as WorksheetViewModel.WorksheetContent?)?.worksheet!!,
                (params.data as WorksheetViewModel.WorksheetContent?)?.topicName ?: "")
    }

}
