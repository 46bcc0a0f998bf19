/*
 * Contract for a logout action whose outcome is exposed as observable state.
 */
package app.logout

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.state.DataState

abstract class LogoutViewModel : ViewModel() {
    abstract val logoutResult: LiveData<DataState<Boolean>>
    abstract fun logout()
}
