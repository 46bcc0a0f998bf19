/*
 * Supplies a new NotificationSettingViewModelImpl on each get, over the repository from its
 * provider, which may provide any Repository subtype.
 */
package com.belritec.parent.viewmodels.notificationsetting

import androidx.lifecycle.ViewModel
import app.factory.search.Repository
import app.notif.NotificationSettingViewModelImpl
import dagger.internal.Factory
import javax.inject.Provider

class NotificationSettingViewModelImplProvider(private val repositoryProvider: Provider<out Repository>) : Factory<ViewModel> {
    override fun get(): ViewModel = NotificationSettingViewModelImpl(repositoryProvider.get())
}

