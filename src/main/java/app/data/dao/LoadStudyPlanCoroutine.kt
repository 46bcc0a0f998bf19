/*
 * Rebuilds a StudyPlanDetailResponse for one student and subject from the local tables on the IO
 * dispatcher, and returns null when no plan row matches. The plan row supplies the header fields
 * and its week rows supply the weeks in order. The repository's getTopics, getMyWorksheets and
 * getStudyTopicWorksheets then fill each week, reading back the field mapping that saveStudyPlan
 * writes.
 */
package app.data.dao

import com.belritec.parent.database.entity.StudyPlanEntityDao
import com.belritec.parent.database.entity.StudyPlanWeekEntityDao

import app.model.StudyPlanDetailResponse
import app.model.StudyPlanTopic
import app.model.StudyPlanWeek
import app.model.StudyTopicsWorksheets
import app.model.StudyWorksheet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPlanRepository.LoadStudyPlan(studentId: String, subjectId: String) =
    withContext(Dispatchers.IO) {
        // If several rows match the pair, only the first is used.
        studyPlanDao.queryBuilder().where(
            StudyPlanEntityDao.Properties.StudentId.eq(studentId),
            StudyPlanEntityDao.Properties.SubjectId.eq(subjectId)
        ).list().firstOrNull()?.let {
            // The constructor values are placeholders that are overwritten below.
            StudyPlanDetailResponse("", "", "", 0, 0, 0, false, ArrayList<StudyPlanWeek>()).run {
                studyPlanId = it.title
                startDate = it.author
                endDate = it.category
                goalScore = it.chapter
                maxGoalScore = it.page
                quarter = it.sequence

                // weeks stay null when loading them fails
                this.data = try {
                    val weeks = ArrayList<StudyPlanWeek>()

                    // The weeks are fetched by the studyPlanId just read from the plan row and
                    // sorted by OW ascending.
                    studyPlanWeekDao.queryBuilder()
                        .where(StudyPlanWeekEntityDao.Properties.StudyPlanId.eq(studyPlanId))
                        .orderAsc(StudyPlanWeekEntityDao.Properties.OW)
                        .list()?.forEach { record ->
                            weeks.add(StudyPlanWeek("", "", ArrayList<StudyPlanTopic>(), null).apply {
                                studyPlanWeekId = record.studyPlanWeekId
                                weekLabel = record.oW
                                /**
                                 * Each helper returns null when its own query fails, so topics or
                                 * a worksheet list can be null while the week still loads.
                                 */
                                topics = getTopics(studyPlanWeekId)?.let { ArrayList(it) }
                                worksheets = StudyTopicsWorksheets(ArrayList<StudyWorksheet>(), ArrayList<StudyWorksheet>()).apply {
                                    myWorksheets = getMyWorksheets(studyPlanWeekId)?.let { ArrayList(it) }
                                    studyTopics = getStudyTopicWorksheets(studyPlanWeekId)?.let { ArrayList(it) }
                                }
                            })
                        }

                    weeks
                } catch (e: Exception) {
                    null
                }

                this
            }
        }
    }
