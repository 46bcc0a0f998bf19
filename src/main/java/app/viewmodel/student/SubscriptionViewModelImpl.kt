/*
 * Publishes a student's subscription records and a subscribed flag as observable state, filling
 * both from coroutines in viewModelScope. Records come from the history repository and start in a
 * loading state. The flag comes from the subscription repository and starts false.
 */
package app.viewmodel.student

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.data.subscription.SubscriptionRepository
import app.factory.session.HistoryRepository
import app.model.StudentRecord
import app.state.DataState
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData

class SubscriptionViewModelImpl(private val bubbleRepo: HistoryRepository,
private val subscriptionRepository: SubscriptionRepository):
        SubscriptionViewModel() {

    private val subscriptionsData = MutableLiveData<DataState<List<StudentRecord>>>(DataState(loading = true))
    override val subscriptions: LiveData<DataState<List<StudentRecord>>> = subscriptionsData

    /**
     * Observers see false until a subscribe call's check completes.
     */
    private val subscribedData = MutableLiveData<Boolean>(false)
    override val subscribed: LiveData<Boolean> = subscribedData

    override fun loadSubscriptions(refresh: Boolean) {
        viewModelScope.launch {
            try {
                // The refresh flag is passed straight to the repository; the returned records
                // become the data of the published state.
                val student = bubbleRepo.refreshBubbleHistory(refresh)
                subscriptionsData.value = DataState(false, null, student)
            } catch (e: Exception) {
                subscriptionsData.value = DataState(false, e, null)
            }
        }
    }

    override fun subscribe(userId: String?, subjectId: String?) {
        viewModelScope.launch {
            // A null userId or subjectId is forwarded unchanged to the repository.
            val sub = subscriptionRepository.isSubscribed(userId, subjectId)
            subscribedData.value = sub
        }
    }
}
