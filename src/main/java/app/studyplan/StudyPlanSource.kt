/*
 * Declares the contract for study plan sources, which currently lists no members.
 */
package app.studyplan

interface StudyPlanSource {
}
