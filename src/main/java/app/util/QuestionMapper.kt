package app.util

import android.content.Context
import app.data.prefs.SessionUtils
import app.database.model.WorksheetEntity
import app.model.AnswerChoice
import app.model.PartAnswer
import app.model.QuestionDetail
import app.model.StudyPlanDetailResponse
import app.model.StudyPlanWeekFlat
import app.model.Worksheet
import app.model.WorksheetQuestion
import app.model.WorksheetSection
import java.util.ArrayList
import java.util.Calendar

/**
 * Maps API question, worksheet and study-plan data onto the app's own models. Every method is
 * static and returns a newly built object.
 */
class QuestionMapper {
    companion object {

        @JvmStatic
        fun toBatchRequest(questionBatchItem: QuestionDetail): WorksheetQuestion {
            val worksheetQuestion = WorksheetQuestion()
            worksheetQuestion.partId = questionBatchItem.detail?.partIdValue
            worksheetQuestion.worksheetId = questionBatchItem.detail?.worksheetId
            worksheetQuestion.numbering = ""
            worksheetQuestion.numSequence = 0
            worksheetQuestion.marked = questionBatchItem.answerDetail?.marked
            worksheetQuestion.psle = questionBatchItem.detail?.psle
            // A missing answerDetail or correct value becomes an empty string, never null.
            worksheetQuestion.correct = questionBatchItem.answerDetail?.correct ?: ""
            // Built by string interpolation, so a missing questionStructure or sectionId becomes
            // the text "null", not an empty string.
            worksheetQuestion.type = "${questionBatchItem.questionStructure?.sectionId}"
            // "1" only when detail exists and submitted is exactly true. A missing detail or a
            // null or false flag all give "0".
            worksheetQuestion.submitted =
                if (questionBatchItem.detail != null && questionBatchItem.detail?.submitted == true) "1" else "0"
            worksheetQuestion.numSequence = questionBatchItem.topic
            // With no answerStructure, the answer keeps the WorksheetQuestion's default instead of
            // being set to null.
            questionBatchItem.answerStructure?.let {
                worksheetQuestion.answer = it
            }
            //============================================ question answers ====================================//
            worksheetQuestion.imageAnswers = questionBatchItem.imageAnswerStructure
            //============================================ /question answers ====================================//
            //=============================================== answers ===================================//
            val answerChoiceList = arrayListOf<PartAnswer>()
            // No structure or items leaves this list empty. The section below always gets a list,
            // never null.
            questionBatchItem.questionStructure?.items?.forEach {
                answerChoiceList.add(
                    PartAnswer().apply {
                        partId = it.partId; qOrder = it.questionOrder; type = it.type; value = it.value
                    }
                )
            }

            // Always built, even without a questionStructure. In that case partId is null and
            // items is empty.
            val sectionQuestion = WorksheetSection().apply {
                partId = questionBatchItem.questionStructure?.partId
                items = answerChoiceList
            }
            worksheetQuestion.questionStructure = sectionQuestion

            val solutionStructureList = arrayListOf<AnswerChoice>()
            // A null solutionStructure yields an empty list, so the target never gets null.
            questionBatchItem.solutionStructure?.forEach {
                solutionStructureList.add(
                    AnswerChoice().apply {
                        type = it.type
                        sOrder = it.sOrder
                        value = it.value
                        explanation = it.explanation
                    }
                )
            }
            worksheetQuestion.solutionStructure = solutionStructureList
            //========================================== /answers =============================================//
            //========================================= class insights ============================================//
            worksheetQuestion.correctnessStatistic = questionBatchItem.correctnessStatistic
            worksheetQuestion.teacherComments = questionBatchItem.teacherComment
            worksheetQuestion.fullQuestion = questionBatchItem.fullQuestion
            //========================================= /class insights ============================================//
            return worksheetQuestion
        }

        @JvmStatic
        fun toDbModel(entity: WorksheetEntity) = Worksheet().let {
            it.worksheetId = entity.worksheetId
            it.sortOrder = entity.sortOrder
            it.name = entity.name
            it.description = entity.description
            it.questionCount = entity.questionCount
            it.subject = entity.subject
            it.topicId = entity.topicId
            // Every timestamp column uses the same pattern and the default time zone, so a stored
            // text value and its epoch seconds stay consistent across these fields.
            it.dateUpdated = DateUtils.parseToEpochSeconds(
                entity.dateUpdated,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.getDefaultTimeZone()
            )
            it.startDate = DateUtils.parseToEpochSeconds(
                entity.startDate,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.getDefaultTimeZone()
            )
            it.createdAt = DateUtils.parseToEpochSeconds(
                entity.createdAt,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.getDefaultTimeZone()
            )
            it.subject = entity.subject
            it.level = entity.level
            it.term = entity.term
            it.year = entity.year
            it.examType = NumberParser.parseInt(entity.examType)
            it.marks = entity.marks
            it.status = entity.status
            it.duration = entity.duration
            it.dueDate = entity.dueDate
            it.shareCode = entity.shareCode
            it.completed = entity.completed
            it.total = entity.total
            it.updatedAt = DateUtils.parseToEpochSeconds(
                entity.updatedAt,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.getDefaultTimeZone()
            )
            it.deletedAt = DateUtils.parseToEpochSeconds(
                entity.deletedAt,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.getDefaultTimeZone()
            )
            it.flag = entity.flag
            it.extra = entity.extra
            it
        }

        /**
         * Flattens the plan into one list: each week's header row, then that week's topic rows.
         * Headers use headerType and topics use topicType.
         */
        @JvmStatic
        fun buildStudyPlanItems(
            context: Context,
            studyPlan: StudyPlanDetailResponse,
            headerType: Int,
            topicType: Int
        ): ArrayList<StudyPlanWeekFlat> {
            val result = arrayListOf<StudyPlanWeekFlat>()
            // Counts weeks by position in data, starting at 1. Weeks whose topics are all skipped
            // still use up a number, so the third week is always 3.
            var weekNumber = 1
            studyPlan.data?.forEach { week ->
                // add week item to list
                result.add(StudyPlanWeekFlat().apply {
                    this.type = headerType
                    weekId = week.studyPlanWeekId
                    weekOW = week.weekLabel
                    this.weekNumber = weekNumber
                    val weekRangeStartDate = DateUtils.parseWeekStart(week.weekLabel)
                    // weekRange is left unset when the label does not parse to a start date.
                    weekRangeStartDate?.let {
                        this.weekRange = DateUtils.formatWeekRange(context, it)
                    }

                    // Only the week whose label equals the current week-of-year key is marked.
                    // Both flags are set together.
                    if (DateUtils.getWeekOfYearKey(Calendar.getInstance().time) == week.weekLabel) {
                        weekCurrent = true
                        isActive = true
                    }

                })
                // add study plan topic items to list
                week.topics?.forEach {
                    var sessionId = SessionUtils.getSessionId(context) // get current session
                    val levelName = LevelHelper.getVisibleLevelsName(it.topicLevel ?: "", sessionId
                            ?: "", true) // get visible level names
                    // do not add topic with empty level to list
                    if (levelName.isEmpty()) {
                        return@forEach
                    }
                    result.add(StudyPlanWeekFlat().apply {
                        this.type = topicType
                        studyPlanTopicId = it.studyPlanTopicId
                        topicId = it.topicId
                        topicSequence = it.sequence
                        topicLevel = levelName
                        topicName = it.topicName
                        // set additional week item info to topic for parent reference
                        weekId = result.last().weekId
                        weekOW = result.last().weekOW
                        this.weekNumber = result.last().weekNumber
                        isActive = result.last().isActive
                    })
                }

                weekNumber += 1
            }
            return result
        }
    }
}
