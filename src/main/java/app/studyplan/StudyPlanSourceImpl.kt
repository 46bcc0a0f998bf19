package app.studyplan

/**
 * Holds the worksheet DAO and adds no members.
 */
class StudyPlanSourceImpl(private val spDao: StudyPlanWorksheetDao) : StudyPlanSource {
}
