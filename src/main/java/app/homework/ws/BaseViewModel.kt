/*
 * Abstract contract of the worksheets tab's view model: subclasses expose results as read-only
 * LiveData wrapped in DataState and implement the actions. Every action takes a studentId and a
 * subjectId first, so each call is scoped to one student and subject.
 */
package app.homework.ws

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.WorksheetItem
import app.state.DataState

/** The worksheets tab's view model: lists, search, due date, reopen and rename. */
abstract class BaseViewModel : ViewModel() {
    /**
     * Typed as LiveData rather than MutableLiveData, so observers can read through this type but
     * cannot post values.
     */
    abstract val loadResult: LiveData<DataState<ArrayList<WorksheetItem>>>
    abstract val activeWorksheets: LiveData<DataState<ArrayList<WorksheetItem>>>
    abstract val completedWorksheets: LiveData<DataState<ArrayList<WorksheetItem>>>
    abstract val dueDateResult: LiveData<DataState<WorksheetContent>>
    abstract val worksheetsResult: LiveData<DataState<WorksheetContent>>
    abstract val renameResult: LiveData<DataState<WorksheetRenameResult>>
    abstract val activeEndReached: LiveData<Boolean>
    abstract val completedEndReached: LiveData<Boolean>

    abstract fun loadWorksheets(studentId: String, subjectId: String, forceSync: Boolean, clearLocal: Boolean)
    abstract fun loadMoreActive(studentId: String, subjectId: String)
    abstract fun loadMoreCompleted(studentId: String, subjectId: String)
    abstract fun searchWorksheets(studentId: String, subjectId: String, q: String)
    /**
     * updateDueDate and reopenWorksheet share one signature, so a caller must pick the right
     * method by its name; both take the due date as a String.
     */
    abstract fun updateDueDate(studentId: String, subjectId: String, ws: WorksheetItem, dueDate: String)
    abstract fun reopenWorksheet(studentId: String, subjectId: String, ws: WorksheetItem, dueDate: String)
    abstract fun renameWorksheet(studentId: String, subjectId: String, ws: WorksheetItem, wsName: String)

    /** The worksheet an action was for, with the value it set (due date). */
    data class WorksheetContent(val worksheet: WorksheetItem?, val remark: String?)

    /** The renamed worksheet with its new name. */
    data class WorksheetRenameResult(val worksheet: WorksheetItem?, val message: String?)
}
