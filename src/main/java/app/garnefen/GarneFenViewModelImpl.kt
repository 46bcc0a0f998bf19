package app.garnefen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.factory.search.Repository
import app.model.NotificationSetting
import app.state.DataState
import data.source.FetchPolicy
import kotlinx.coroutines.launch

class GarneFenViewModelImpl(private val garneFenRepo: Repository) :
    GarneFenViewModel() {
    /**
     * Both states start as DataState(true), so observers get a value before any request finishes.
     * Each outcome replaces it with a state built from false.
     */
    private val garneFenListState = MutableLiveData(DataState<ArrayList<NotificationSetting>>(true))
    private val garneFenState = MutableLiveData(DataState<NotificationSetting>(true))
    private val garneFenListLive: LiveData<DataState<ArrayList<NotificationSetting>>> = garneFenListState
    private val garneFenLive: LiveData<DataState<NotificationSetting>> = garneFenState

    override fun setAutomatic(automatic: Boolean) {
        viewModelScope.launch {
            try {
                // true reads with AUTOMATIC, and false always goes to the remote source.
                val items = garneFenRepo.safeItems(if (automatic) FetchPolicy.AUTOMATIC else FetchPolicy.REMOTE_ONLY)
                garneFenListState.value = DataState(false, null, items)
            } catch (e: Exception) {
                garneFenListState.value = DataState(false, e, null)
            }
        }
    }

    override fun setGarneFen(garneFen: NotificationSetting) {
        viewModelScope.launch {
            try {
                garneFenRepo.safeUpdateItem(garneFen)
                garneFenState.value = DataState(false, null, garneFen)
            } catch (e: Exception) {
                // The submitted setting is kept next to the error, so observers still hold the
                // value whose update failed.
                garneFenState.value = DataState(false, e, garneFen)
            }
        }
    }

    override fun getGarneFenList(): LiveData<DataState<ArrayList<NotificationSetting>>> {
        return garneFenListLive
    }

    override fun getGarneFen(): LiveData<DataState<NotificationSetting>> {
        return garneFenLive
    }
}
