package app.garnefen

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.NotificationSetting
import app.state.DataState

/**
 * Callers start work only through the setters and read the results only from the LiveData getters.
 */
abstract class GarneFenViewModel : ViewModel() {
    abstract fun setAutomatic(automatic: Boolean)

    abstract fun setGarneFen(garneFen: NotificationSetting)

    abstract fun getGarneFenList(): LiveData<DataState<ArrayList<NotificationSetting>>>

    abstract fun getGarneFen(): LiveData<DataState<NotificationSetting>>
}
