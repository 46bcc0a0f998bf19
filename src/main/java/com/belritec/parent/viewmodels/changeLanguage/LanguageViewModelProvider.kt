package com.belritec.parent.viewmodels.changeLanguage

import androidx.lifecycle.ViewModel
import app.factory.history.LocalContentRepository
import app.language.LanguageViewModelImpl
import dagger.internal.Factory
import javax.inject.Provider

/** The language view model under the name the language screen asks for. */
typealias ChangeLanguageViewModel = app.language.LanguageViewModel

class LanguageViewModelProvider(private val repositoryProvider: Provider<*>) : Factory<ViewModel> {
    override fun get(): ViewModel = LanguageViewModelImpl(repositoryProvider.get() as LocalContentRepository)
}
