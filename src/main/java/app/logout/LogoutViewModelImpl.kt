/*
 * Performs logout by calling the repository's refreshSync in viewModelScope and writes the outcome
 * into one LiveData by copying its current state.
 */
package app.logout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.factory.network.SyncRepository
import app.state.DataState

import kotlinx.coroutines.launch

class LogoutViewModelImpl constructor(
    private val logoutRepo: SyncRepository
) : LogoutViewModel() {

    private val resultLiveData = MutableLiveData<DataState<Boolean>>(DataState(loading = true))

    override val logoutResult: LiveData<DataState<Boolean>>
        get() = resultLiveData

    override fun logout() {
        viewModelScope.launch {
            try {
                val res = logoutRepo.refreshSync()
                // Clearing error here means a retry after a failure leaves no stale error behind.
                resultLiveData.value = resultLiveData.value?.copy(loading = false, error = null, data = res)
            } catch (e: Exception) {
                // Failure reports data = false alongside the exception.
                resultLiveData.value = resultLiveData.value?.copy(loading = false ,data = false, error = e)
            }
        }
    }

}
