/*
 * Converts between data models: a QuestionDetail into a WorksheetQuestion, a stored
 * WorksheetEntity into a Worksheet, and a study plan response into one flat list of week and topic
 * rows. The conversions share no state, and each builds new objects without writing to its input.
 * toWorksheet simply delegates to toDbModel. The study plan list also depends on the current date,
 * which marks the ongoing week, and on the level selected in the session, which decides which
 * topics are listed.
 */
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

class QuestionMapper {
    companion object {

        /**
         * Copies fields one by one. numbering and numSequence are always reset to blank and 0, and
         * correct becomes "" when there is no answer detail or no value.
         */
        @JvmStatic
        fun toBatchRequest(questionBatchItem: QuestionDetail): WorksheetQuestion {
            val worksheetQuestion = WorksheetQuestion()
            worksheetQuestion.partId = questionBatchItem.detail?.partId
            worksheetQuestion.worksheetId = questionBatchItem.detail?.worksheetId
            worksheetQuestion.numbering = ""
            worksheetQuestion.numSequence = 0
            worksheetQuestion.marked = questionBatchItem.answerDetail?.marked
            worksheetQuestion.psle = questionBatchItem.detail?.psle
            worksheetQuestion.correct = questionBatchItem.answerDetail?.correct ?: ""
            // A string template turns a missing questionStructure or sectionId into the text
            // "null", not into an empty string.
            worksheetQuestion.type = "${questionBatchItem.questionStructure?.sectionId}"
            // Only a present detail whose submitted flag is true gives "1". A null detail, a null
            // flag or false all give "0".
            worksheetQuestion.submitted =
                if (questionBatchItem.detail != null && questionBatchItem.detail?.submitted == true) "1" else "0"
            worksheetQuestion.topics = questionBatchItem.topic
            // answer is assigned only when a structure exists; otherwise WorksheetQuestion keeps
            // its own default.
            questionBatchItem.answerStructure?.let {
                worksheetQuestion.answer = it
            }
            //============================================ question answers ====================================//
            worksheetQuestion.imageAnswers = questionBatchItem.imageAnswerStructure
            //============================================ /question answers ====================================//
            //=============================================== answers ===================================//
            val answerChoiceList = arrayListOf<PartAnswer>()
            // Each question item is copied into a new PartAnswer in the same order. A null
            // structure or a null item list leaves the section with an empty list.
            questionBatchItem.questionStructure?.items?.forEach {
                answerChoiceList.add(
                    PartAnswer().apply {
                        partId = it.partId; qOrder = it.questionOrder; type = it.type; value = it.value
                    }
                )
            }

            val sectionQuestion = WorksheetSection().apply {
                partId = questionBatchItem.questionStructure?.partId
                items = answerChoiceList
            }
            worksheetQuestion.questionStructure = sectionQuestion

            val solutionStructureList = arrayListOf<AnswerChoice>()
            // Solution steps are copied the same way into new AnswerChoice objects, giving an
            // empty list when there is no solution structure.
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

        /**
         * totalAnswer is the answered count as text, so 3 answered questions give "3". totalMark
         * comes from markTotalCount.
         */
        @JvmStatic
        fun toDbModel(entity: WorksheetEntity) = Worksheet().let {
            // The reverse of QuestionRepository.toWorksheetEntity.
            it.worksheetId = entity.worksheetId
            it.name = entity.name
            it.subjectId = entity.subjectId
            it.bubblyReward = entity.bubblyReward
            it.markAwarded = entity.markAwarded
            it.totalMark = entity.markTotalCount
            it.state = entity.state
            it.completedStatus = entity.completedStatus
            it.status = entity.status
            it.type = entity.type
            it.parent = entity.parent
            it.abused = entity.abused
            it.preset = entity.isPresetWorksheet
            it.hideSolution = entity.hideSolution
            it.hideExplanation = entity.hideExplanation
            it.totalQuestions = entity.totalQuestionNumber
            it.answeredCount = entity.answerQuestionNumber
            it.totalAnswer = entity.answerQuestionNumber.toString()
            it.correctCount = entity.correctAnswerNumber
            it.wrongCount = entity.wrongAnswerNumber
            it.unattemptedCount = entity.unattemptedQuesNumber
            // Stored epoch seconds go back to server time text ("yyyy-MM-dd HH:mm:ss", Singapore);
            // 0 (no date) gives "".
            val sg = DateUtils.getSingaporeTimeZone()
            it.dateAdded = DateUtils.formatEpoch(entity.issueDate, "yyyy-MM-dd HH:mm:ss", sg)
            it.dueDate = DateUtils.formatEpoch(entity.dueDate, "yyyy-MM-dd HH:mm:ss", sg)
            it.completedDate = DateUtils.formatEpoch(entity.completedDate, "yyyy-MM-dd HH:mm:ss", sg)
            it.dateUpdate = DateUtils.formatEpoch(entity.dateUpdate, "yyyy-MM-dd HH:mm:ss", sg)
            it.startDate = DateUtils.formatEpoch(entity.accessStartDate, "yyyy-MM-dd HH:mm:ss", sg)
            it.endDate = DateUtils.formatEpoch(entity.accessEndDate, "yyyy-MM-dd HH:mm:ss", sg)
            it
        }

        @JvmStatic
        fun toWorksheet(entity: WorksheetEntity) = toDbModel(entity)

        /**
         * Returns each week's header row followed by its topic rows. For week A with topics t1 and
         * t2 and week B with none, the result is header A (week 1), t1, t2, header B (week 2).
         */
        @JvmStatic
        fun buildStudyPlanItems(
            context: Context,
            studyPlan: StudyPlanDetailResponse,
            headerType: Int,
            topicType: Int
        ): ArrayList<StudyPlanWeekFlat> {
            val result = arrayListOf<StudyPlanWeekFlat>()
            // Counts every week in the response, including weeks whose topics are all skipped.
            // Numbering therefore follows the response order, not the rows kept.
            var weekNumber = 1
            studyPlan.data?.forEach { week ->
                // add week item to list
                result.add(StudyPlanWeekFlat().apply {
                    this.type = headerType
                    weekId = week.studyPlanWeekId
                    weekOW = week.weekLabel
                    this.weekNumber = weekNumber
                    val weekRangeStartDate = DateUtils.parseWeekStart(week.weekLabel)
                    // weekRange is set only when the label parses to a start date; otherwise the
                    // header keeps its default.
                    weekRangeStartDate?.let {
                        this.weekRange = DateUtils.formatWeekRange(context, it)
                    }

                    // The header is flagged current and active only when the key that
                    // DateUtils.getWeekOfYearKey gives for the current time equals this week's
                    // label.
                    if (DateUtils.getWeekOfYearKey(Calendar.getInstance().time) == week.weekLabel) {
                        weekCurrent = true
                        isActive = true
                    }

                })
                // add study plan topic items to list
                week.topics?.forEach {
                    // The selected level is read from the session for each topic. A null topic
                    // level or null session ID is passed as an empty string.
                    var sessionId = SessionUtils.getSelectedLevelId(context) // get current session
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
