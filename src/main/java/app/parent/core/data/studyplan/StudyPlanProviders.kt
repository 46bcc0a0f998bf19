/*
 * Two Dagger factories chain the study-plan data: one builds the worksheet DAO from the App, and
 * the other wraps a DAO taken from its provider in the source implementation.
 */
package app.parent.core.data.studyplan

import app.studyplan.StudyPlanSource
import app.studyplan.StudyPlanSourceImpl
import app.studyplan.StudyPlanWorksheetDao
import com.belritec.parent.config.App
import dagger.internal.Factory
import javax.inject.Provider

class StudyPlanProvider(private val appProvider: Provider<App>) : Factory<StudyPlanWorksheetDao> {
    override fun get(): StudyPlanWorksheetDao = StudyPlanWorksheetDao(appProvider.get())
}

class StudyPlanProviderFactory(private val daoProvider: Provider<StudyPlanWorksheetDao>) : Factory<StudyPlanSource> {
    override fun get(): StudyPlanSource = StudyPlanSourceImpl(daoProvider.get())
}
