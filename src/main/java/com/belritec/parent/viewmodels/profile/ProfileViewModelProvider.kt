/*
 * Supplies the profile view model; it depends directly on ProfileRepositoryProvider, so each get
 * also builds a new sync repository.
 */
package com.belritec.parent.viewmodels.profile

import androidx.lifecycle.ViewModel
import app.ui.profile.ProfileViewModelImpl
import com.belritec.parent.repositories.profile.ProfileRepositoryProvider
import dagger.internal.Factory

class ProfileViewModelProvider(private val repositoryProvider: ProfileRepositoryProvider) : Factory<ViewModel> {
    override fun get(): ViewModel = ProfileViewModelImpl(repositoryProvider.get())
}
