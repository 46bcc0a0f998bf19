/*
 * Loads a user's subjects and a single bubble from two repositories and publishes each as
 * observable state. Each stream starts in a loading state. A load call starts a coroutine that
 * replaces that state with one holding either the fetched data or the exception caught while
 * fetching. The public subjects and bubble properties are the same objects as the mutable backing
 * fields, so observers see every update.
 */
package app.viewmodel.student

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.data.content.ContentRepository
import app.data.content.ContentRepositoryImpl
import app.factory.session.HistoryRepository
import app.model.BubbleInfo
import app.model.WorksheetSummary
import app.state.DataState
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData

class BubbleListViewModelImpl(private val bubbleRepository : HistoryRepository,
                              private val subjectRepository : ContentRepository) : BubbleListViewModel() {

    private val subjectsData = MutableLiveData<DataState<ArrayList<WorksheetSummary>>>(DataState(loading = true))
    private val bubbleData = MutableLiveData<DataState<BubbleInfo>>(DataState(loading = true))

    override fun loadBubble(studentId: String, bubbleId: Int) {
        // The coroutine is cancelled when the ViewModel is cleared; overlapping calls each write
        // bubbleData, so whichever finishes last wins.
        viewModelScope.launch{
            try {
                val bubbleInfo =  bubbleRepository.fetchContentPage(studentId,bubbleId)
                bubbleData.value = DataState(false, null, bubbleInfo)
            }catch (e : Exception){
                bubbleData.value = DataState(false, e, null)
            }
        }
    }

    override fun loadSubjects(refresh : Boolean, userId: String, showAll : Boolean) {
        viewModelScope.launch{
            try {
                // A repository of any other ContentRepository type throws ClassCastException here,
                // which the catch below publishes as an error state.
                val subjects = (subjectRepository as ContentRepositoryImpl).fetchList(refresh, userId, showAll)
                subjectsData.value = DataState(false, null, subjects)
            }catch (e : Exception){
                subjectsData.value = DataState(false, e, null)
            }
        }
    }

    /**
     * Declared after the backing fields, so subjectsData is already set when this initializer
     * reads it.
     */
    override val subjects: LiveData<DataState<ArrayList<WorksheetSummary>>> =  subjectsData
    override val bubble: LiveData<DataState<BubbleInfo>> = bubbleData

}
