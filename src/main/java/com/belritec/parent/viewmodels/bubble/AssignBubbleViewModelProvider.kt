/*
 * Supplies the bubble list view model, built on each get from the bubble history repository and
 * the subject content repository.
 */
package com.belritec.parent.viewmodels.bubble

import androidx.lifecycle.ViewModel
import app.data.content.ContentRepository
import app.factory.session.HistoryRepository
import app.viewmodel.student.BubbleListViewModelImpl
import dagger.internal.Factory
import javax.inject.Provider

class AssignBubbleViewModelProvider(
    private val bubbleRepositoryProvider: Provider<*>,
    private val subjectRepositoryProvider: Provider<ContentRepository>
) : Factory<ViewModel> {
    /**
     * The bubble provider is untyped, hence the cast to HistoryRepository.
     */
    override fun get(): ViewModel = BubbleListViewModelImpl(bubbleRepositoryProvider.get() as HistoryRepository,
            subjectRepositoryProvider.get())
}
