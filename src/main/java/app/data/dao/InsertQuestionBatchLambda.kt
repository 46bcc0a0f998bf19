/*
 * Replaces everything stored locally for one worksheet question in a single database transaction.
 * invoke turns the question into entity lists and builds delete queries for the rows those
 * entities supersede, collecting each kind in its own LinkedList. It then runs every delete and
 * inserts every list with insert-or-replace. If any step throws, the error is logged and rethrown
 * and nothing is committed. The deletes run before the inserts so that the new rows are not
 * removed again.
 */
package app.data.dao

import com.belritec.parent.database.entity.AnswerEntityDao
import com.belritec.parent.database.entity.QuestionTopicPivotEntityDao
import com.belritec.parent.database.entity.TeacherCommentEntityDao
import app.database.model.Answer
import app.database.model.BookRecord
import app.database.model.FullQuestion
import app.database.model.KeyValuePair
import app.database.model.PartTopic
import app.database.model.QuestionList
import app.database.model.ResourceRecord
import app.database.model.TeacherComment
import app.model.WorksheetQuestion as Question
import app.util.StringHelper
import java.util.LinkedList
import org.greenrobot.greendao.query.DeleteQuery
import org.greenrobot.greendao.query.WhereCondition
import timber.log.Timber

class InsertQuestionBatchLambda(
    private val store: QuestionRepository,
    private val question: Question,
    private val worksheetId: String,
    private val userId: String
) {
    operator fun invoke() {
        val questionDao = store.session.questionDao
        val questionStructureItemDao = store.session.questionStructureItemDao
        val solutionStructureItemDao = store.session.solutionStructureItemDao
        val statisticDao = store.session.correctnessStatisticDao
        val questionListDao = store.session.questionListDao
        val keyValueDao = store.session.questionTopicDao
        val questionTopicPivotDao = store.session.questionTopicPivotDao
        val answerDao = store.session.answerDao
        val answerStatisticDao = store.session.answerStatisticDao
        val teacherCommentDao = store.session.teacherCommentDao
        // The question's partId is the key for its full question, topic pivots, statistic, teacher
        // comments and list row.
        val questionId = question.partId
        val topics = question.topics

        // Delete queries run in the order they are added here, all before any insert.
        val queries = LinkedList<DeleteQuery<*>>()
        val questions = LinkedList<BookRecord>()

        val questionPivots = LinkedList<PartTopic>()
        val entryValues = LinkedList<KeyValuePair>()
        val correctnessItems = LinkedList<ResourceRecord>()
        val fullQuestions = LinkedList<FullQuestion>()
        val answerLists = LinkedList<QuestionList>()
        val answers = LinkedList<Answer>()
        val teacherComments = LinkedList<TeacherComment>()

        val questionEntity = QuestionQueries.toQuestion(question)
        val fullQuestionEntities = QuestionQueries.toFullQuestions(questionId, question.fullQuestion)

        queries.add(QuestionQueries.buildFullQuestionQuery(store.fullQuestionDao, questionId))
        // toQuestion may return null, in which case no question row is written.
        questionEntity?.let { questions.add(it) }
        fullQuestions.addAll(fullQuestionEntities)

        // A null imageAnswers is treated as an empty list, so only the text answer, if any, is
        // replaced.
        val imageAnswers = question.imageAnswers ?: LinkedList()
        // Blank answer text creates no text answer entity, so question.answerId is not added to
        // the delete list either.
        val answerEntity = if (StringHelper.isBlankText(question.answer)) {
            null
        } else {
            AnswerQueries.createAnswer(question, userId, worksheetId)
        }
        val answerEntities = AnswerQueries.createAnswers(question, userId, worksheetId, imageAnswers)
        // answerIds holds the server ids of every answer about to be inserted. For example, image
        // answers 5 and 7 plus text answer 9 give a delete where AnswerIdServer is in (5, 7, 9).
        val answerIds = ArrayList<Int>(imageAnswers.size).apply {
            imageAnswers.forEach { add(it.imageAnswerId) }
        }
        answerEntity?.let {
            answerIds.add(question.answerId)
            answerEntities.add(it)
        }

        // The empty WhereCondition array fills the Java varargs parameter of where. The match is
        // on server answer id alone, not on user or worksheet.
        queries.add(answerDao.queryBuilder().apply { where(AnswerEntityDao.Properties.AnswerIdServer.`in`(answerIds), *arrayOfNulls<WhereCondition>(0)) }.buildDelete())
        answers.addAll(answerEntities)

        // With null topics the stored pivots and topics are left as they are. A non-null list
        // clears the question's pivots before the new ones are inserted.
        if (topics != null) {
            val questionPivotQuery = questionTopicPivotDao.queryBuilder().apply {
                where(QuestionTopicPivotEntityDao.Properties.Question.eq(questionId), *arrayOfNulls<WhereCondition>(0))
            }.buildDelete()
            val questionPivotEntities = QuestionQueries.toPartTopics(questionId, topics)
            val topicEntries = QuestionQueries.toTopics(topics)

            queries.add(questionPivotQuery)
            questionPivots.addAll(questionPivotEntities)
            entryValues.addAll(topicEntries)
        }

        // No delete is built for the statistic, so only insert-or-replace by key overwrites it,
        // and only when toPartInfo returns a row.
        QuestionQueries.toPartInfo(
            questionId,
            question.correctnessStatistic
        )?.let { correctnessItems.add(it) }

        // The conditions are combined with AND, so only this user's comments on this question in
        // this worksheet are cleared.
        val commentQuery = teacherCommentDao.queryBuilder().apply {
            where(
                TeacherCommentEntityDao.Properties.PartId.eq(questionId),
                TeacherCommentEntityDao.Properties.WorksheetId.eq(worksheetId),
                TeacherCommentEntityDao.Properties.UserId.eq(userId)
            )
        }.buildDelete()
        val commentEntities = AnswerQueries.createTeacherComments(
            questionId,
            worksheetId,
            userId,
            question.teacherComments
        )

        queries.add(commentQuery)
        teacherComments.addAll(commentEntities)

        val questionListEntity = QuestionQueries.toQuestionListItem(question, userId, worksheetId)
        questionListEntity?.logUpdateTime = ""
        // The delete is queued even when toQuestionListItem returns null, which leaves the list
        // row removed with nothing to replace it.
        queries.add(QuestionQueries.buildQuestionListQuery(store.questionListDao, questionId, userId, worksheetId))
        questionListEntity?.let { answerLists.add(it) }

        // Stale rows are deleted and the new ones inserted within one transaction
        val db = store.questionListDao.database
        db.beginTransaction()

        try {
            // executeDeleteWithoutDetachingEntities deletes the rows in the database but does not
            // remove them from the DAO identity scope.
            queries.forEach { it.executeDeleteWithoutDetachingEntities() }
            // Each InTx insert runs inside the outer transaction, so a failure in any of them also
            // undoes the deletes above.
            questionDao.insertOrReplaceInTx(questions)
            questionTopicPivotDao.insertOrReplaceInTx(questionPivots)
            keyValueDao.insertOrReplaceInTx(entryValues)
            statisticDao.insertOrReplaceInTx(correctnessItems)
            questionListDao.insertOrReplaceInTx(answerLists)
            store.fullQuestionDao.insertOrReplaceInTx(fullQuestions)
            answerDao.insertOrReplaceInTx(answers)
            teacherCommentDao.insertOrReplaceInTx(teacherComments)
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The failure is logged and rethrown. Without setTransactionSuccessful,
            // endTransaction rolls the whole batch back.
            Timber.e("Failed insert question batch list: ${e.localizedMessage}", *emptyArray<Any>())
            throw e
        } finally {
            // endTransaction always runs, and it commits only if setTransactionSuccessful was
            // reached.
            db.endTransaction()
        }
    }
}
