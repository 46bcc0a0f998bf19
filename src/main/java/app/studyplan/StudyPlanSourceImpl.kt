/*
 * Implements StudyPlanSource by holding a StudyPlanWorksheetDao in a public property, and adds no
 * methods of its own.
 */
package app.studyplan

class StudyPlanSourceImpl(val spDao: StudyPlanWorksheetDao) : StudyPlanSource {
}
