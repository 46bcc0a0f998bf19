package com.belritec.parent.viewmodels.notificationsetting

import androidx.lifecycle.ViewModel
import app.factory.search.Repository
import app.garnefen.GarneFenViewModelImpl
import dagger.internal.Factory
import javax.inject.Provider

class GarneFenViewModelImplProvider(private val repositoryProvider: Provider<out Repository>) : Factory<ViewModel> {
    override fun get(): ViewModel = GarneFenViewModelImpl(repositoryProvider.get())
}

