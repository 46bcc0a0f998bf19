/*
 * Declares the contract by which a screen observes a user's subjects and one bubble, each wrapped
 * in a DataState, and asks for them to be loaded.
 */
package app.viewmodel.student

import androidx.lifecycle.LiveData
import app.model.BubbleInfo
import app.model.WorksheetSummary
import app.state.DataState
import androidx.lifecycle.ViewModel

abstract class BubbleListViewModel : ViewModel() {
    /**Provide a [list][LiveData] of [subjects][WorksheetSummary] available to a particular user*/
    abstract val subjects : LiveData<DataState<ArrayList<WorksheetSummary>>>

    abstract val bubble : LiveData<DataState<BubbleInfo>>

    /**
     * Results reach callers only through subjects; this method itself returns nothing.
     */
    abstract fun loadSubjects(refresh : Boolean, userId : String, showAll : Boolean)
    abstract fun loadBubble(studentId : String, bubbleId : Int)

}
