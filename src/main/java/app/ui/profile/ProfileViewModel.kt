/*
 * Declares the profile view model contract: callers trigger loading or saving, then observe
 * DataState results through two LiveData getters.
 */
package app.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.UserProfileData
import app.state.DataState

abstract class ProfileViewModel : ViewModel() {
    abstract fun saveProfile(profile: UserProfileData)
    abstract fun loadLocalProfile()
    abstract fun getProfile(): LiveData<DataState<UserProfileData>>
    abstract fun getProfileStatus(): LiveData<DataState<Boolean>>
}
