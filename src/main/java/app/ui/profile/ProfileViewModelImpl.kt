/*
 * Implements the profile view model over SyncRepository, running each repository call in a
 * viewModelScope coroutine. Results go into two private MutableLiveData holders that the getters
 * expose read-only. A successful save publishes to profileStatus and then triggers a local-only
 * reload of profileState. Exceptions from either call are caught and published as a DataState
 * carrying the exception.
 */
package app.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.factory.profile.SyncRepository
import app.model.UserProfileData
import app.state.DataState
import data.source.FetchPolicy
import kotlinx.coroutines.launch

class ProfileViewModelImpl(private val profileRepo: SyncRepository) :
    ProfileViewModel() {
    /**
     * Seeded with DataState(true), so the ?.let guards below find a non-null value and publish.
     */
    private val profileState = MutableLiveData<DataState<UserProfileData>>().apply {
        value = DataState(true)
    }
    private val profileStatus = MutableLiveData<DataState<Boolean>>().apply {
        value = DataState(true)
    }

    override fun loadLocalProfile() {
        viewModelScope.launch {
            // A new state is only published while a state is already set
            try {
                val profile = profileRepo.safeItem(FetchPolicy.LOCAL_ONLY)
                profileState.value = profileState.value?.let { DataState(false, null, profile) }
            } catch (e: Exception) {
                profileState.value = profileState.value?.let { DataState(false, e, null) }
            }
        }
    }

    override fun saveProfile(profile: UserProfileData) {
        viewModelScope.launch {
            try {
                val saved = profileRepo.safeUpdateItem(profile)
                profileStatus.value = profileStatus.value?.let { DataState(false, null, saved) }
                // The reload launches its own coroutine, so profileState changes after
                // profileStatus is set.
                loadLocalProfile()
            } catch (e: Exception) {
                // A failed save publishes false with the exception and skips the reload.
                profileStatus.value = profileStatus.value?.let { DataState(false, e, false) }
            }
        }
    }

    override fun getProfile(): LiveData<DataState<UserProfileData>> {
        return profileState
    }

    override fun getProfileStatus(): LiveData<DataState<Boolean>> {
        return profileStatus
    }
}
