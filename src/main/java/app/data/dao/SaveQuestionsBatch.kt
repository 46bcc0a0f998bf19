/*
 * For each part, the code queues delete queries that clear the part's stored full questions, topic
 * pivots, question and solution structure items, answers and teacher comments, and collects the
 * replacement records in lists. A part is either a downloaded QuestionDetail, which is converted
 * with QuestionMapper.toBatchRequest, or a WorksheetQuestion used as it is. Nothing is written
 * while collecting. Afterwards one transaction on the question DAO's database runs every delete in
 * queue order and then inserts or replaces each list. SaveQuestionsBatch wraps this as a suspend
 * block taking a CoroutineScope, so callers can pass it to withContext or call it with no
 * arguments.
 */
package app.data.dao

import app.database.model.Answer
import app.database.model.BookRecord
import app.database.model.FullQuestion
import app.database.model.KeyValuePair
import app.database.model.PartTopic
import app.database.model.QuestionStructureItem
import app.database.model.ResourceRecord
import app.database.model.SolutionItem
import app.database.model.TeacherComment
import app.model.QuestionDetail
import app.model.WorksheetQuestion
import app.util.QuestionMapper
import app.util.StringHelper
import com.belritec.parent.database.entity.AnswerEntityDao
import com.belritec.parent.database.entity.AnswerStatisticEntityDao
import com.belritec.parent.database.entity.QuestionStructureItemEntityDao
import com.belritec.parent.database.entity.QuestionTopicPivotEntityDao
import com.belritec.parent.database.entity.SolutionStructureItemEntityDao
import com.belritec.parent.database.entity.TeacherCommentEntityDao
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.greenrobot.greendao.query.DeleteQuery
import timber.log.Timber

/**
 * The batch save as its callers use it: a block for withContext(context, batch), or batch().
 * questions holds downloaded QuestionDetail items or WorksheetQuestion items.
 */
class SaveQuestionsBatch(val dao: QuestionRepository, val questions: List<Any>, val sid: String, val wsid: String) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Runs the save in the scope the caller supplies, such as the receiver that withContext hands
     * to its block.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.saveQuestionsBatch(dao, questions, sid, wsid)

    /**
     * coroutineScope supplies the scope when no caller has one, and returns only after the whole
     * save has finished.
     */
    suspend operator fun invoke() = coroutineScope { saveQuestionsBatch(dao, questions, sid, wsid) }
}

/**
 * Replaces the stored records of the given questions within one database transaction.
 */
private suspend fun CoroutineScope.saveQuestionsBatch(
    owner: QuestionRepository,
    parts: List<Any>,
    userId: String,
    worksheetId: String,
) {
    val session = owner.session
    val questionDao = session.questionEntityDao
    val qsDao = session.questionStructureItemEntityDao
    val siDao = session.solutionStructureItemEntityDao
    val csDao = session.correctnessStatisticEntityDao
    session.questionListDao
    val qtDao = session.questionTopicEntityDao
    val qtpDao = session.questionTopicPivotEntityDao
    val aDao = session.answerEntityDao
    val answerStatisticDao: AnswerStatisticEntityDao = session.answerStatisticEntityDao
    val tcDao = session.teacherCommentEntityDao

    // Collect queries and objects for batch operations
    val queries = LinkedList<DeleteQuery<*>>()
    val questionsList = LinkedList<BookRecord>()
    val pivotsList = LinkedList<PartTopic>()
    val topicsList = LinkedList<KeyValuePair>()
    val correctnessList = LinkedList<ResourceRecord>()
    val fullQuestionList = LinkedList<FullQuestion>()
    val questionStructureItems = LinkedList<QuestionStructureItem>()
    val solutionStructureItems = LinkedList<SolutionItem>()
    val answerList = LinkedList<Answer>()
    val tcommentList = LinkedList<TeacherComment>()

    for (qd in parts) {
        // Any item that is not a QuestionDetail is cast to WorksheetQuestion; a failed cast throws
        // here, before the transaction starts, so nothing is deleted or written.
        val question = if (qd is QuestionDetail) QuestionMapper.toBatchRequest(qd) else qd as WorksheetQuestion
        val questionId = question.partId
        val localTopics = question.topics

        // Question
        val it = QuestionQueries.toQuestion(question)
        // Full question records for this part
        val pit = QuestionQueries.toFullQuestions(question.partId, question.fullQuestion)
        // This delete is queued for every part, even when pit is empty, so the part's stored full
        // questions are always cleared.
        val query = QuestionQueries.buildFullQuestionQuery(owner.fullQuestionDao, question.partId)
        queries.add(query)

        if (it != null) {
            questionsList.add(it)
        }
        fullQuestionList.addAll(pit)

        // Topics for this part
        if (localTopics != null) {
            // Pivots are cleared only when topics is non-null: a null list leaves the stored
            // pivots in place, but an empty list still deletes them.
            val querybuilder = qtpDao.queryBuilder()
            querybuilder.where(QuestionTopicPivotEntityDao.Properties.Question.eq(questionId))
            val query2 = querybuilder.buildDelete()

            val pivot = QuestionQueries.toPartTopics(questionId, localTopics)
            val libTopic = QuestionQueries.toTopics(localTopics)

            queries.add(query2)
            pivotsList.addAll(pivot)
            topicsList.addAll(libTopic)
        }

        // Correctness statistic
        val cs = QuestionQueries.toPartInfo(questionId, question.correctnessStatistic)
        if (cs != null) {
            correctnessList.add(cs)
        }

        // Question structure items
        val querybuilder2 = qsDao.queryBuilder()
        // The delete is queued even when questionStructure is null, so a part without a structure
        // ends up with no stored structure items.
        querybuilder2.where(QuestionStructureItemEntityDao.Properties.RefId.eq(questionId))
        val query3 = querybuilder2.buildDelete()
        queries.add(query3)
        if (question.questionStructure != null) {
            val qitem = QuestionQueries.toQuestionStructureItems(questionId, question.questionStructure!!.items)
            questionStructureItems.addAll(qitem)
        }

        // Solution structure items
        val querybuilder3 = siDao.queryBuilder()
        querybuilder3.where(SolutionStructureItemEntityDao.Properties.PartId.eq(questionId))
        val query4 = querybuilder3.buildDelete()
        queries.add(query4)
        if (question.solutionStructure != null) {
            val sitem = QuestionQueries.toSolutionItems(questionId, question.solutionStructure!!)
            solutionStructureItems.addAll(sitem)
        }

        // Answers
        var imageAnswers = question.imageAnswers
        // A null list is treated as empty so that createAnswers and the ID filter below always get
        // a list.
        if (imageAnswers == null) {
            imageAnswers = LinkedList()
        }

        var primaryAnswer: Answer? = null
        if (!StringHelper.isBlankText(question.answer)) {
            primaryAnswer = AnswerQueries.createAnswer(question, userId, worksheetId)
        }

        val imageAnswerEntities = AnswerQueries.createAnswers(question, userId, worksheetId, imageAnswers)

        // Build answer ID filter list for DAO queries
        val answerIdsInQuery = ArrayList<Int>(imageAnswers.size)
        // The delete filter uses server answer IDs, for example image answers 5 and 7 plus a
        // non-blank answer with answerId 9 give an IN list of 5, 7 and 9.
        for (answer in imageAnswers) {
            answerIdsInQuery.add(answer.imageAnswerId)
        }
        // question.answerId joins the filter only when the text answer is non-blank, so a blank
        // answer leaves its stored row untouched.
        if (primaryAnswer != null) {
            answerIdsInQuery.add(question.answerId)
            imageAnswerEntities.add(primaryAnswer)
        }

        val answerQuery = aDao.queryBuilder()
        answerQuery.where(AnswerEntityDao.Properties.AnswerIdServer.`in`(answerIdsInQuery))
        queries.add(answerQuery.buildDelete())
        answerList.addAll(imageAnswerEntities)

        // Teacher comment
        val tcQuery = tcDao.queryBuilder()
        // The delete is scoped to part, worksheet and user, so comments on the same part from
        // other worksheets or users are kept.
        tcQuery.where(
            TeacherCommentEntityDao.Properties.PartId.eq(questionId),
            TeacherCommentEntityDao.Properties.WorksheetId.eq(worksheetId),
            TeacherCommentEntityDao.Properties.UserId.eq(userId)
        )
        val tcquery = tcQuery.buildDelete()
        val tc = AnswerQueries.createTeacherComments(questionId, worksheetId, userId, question.teacherComments)
        queries.add(tcquery)
        tcommentList.addAll(tc)
    }

    // Atomic batch save in a transaction
    val db = questionDao.database
    // Wrapping every delete and insert in one transaction makes the whole batch apply together or
    // not at all.
    db.beginTransaction()
    try {
        // Run the collected queries before inserting the new records
        for (obj in queries) {
            // All deletes run before any insert, so a delete whose filter matches a new record's
            // key cannot remove that freshly inserted row. This call deletes rows without
            // detaching cached entities from the DAO's identity scope.
            obj.executeDeleteWithoutDetachingEntities()
        }

        // insertOrReplace overwrites rows with the same key, so when a part appears twice, the
        // later copy's rows win wherever the keys match.
        questionDao.insertOrReplaceInTx(questionsList)
        qtpDao.insertOrReplaceInTx(pivotsList)
        qtDao.insertOrReplaceInTx(topicsList)
        csDao.insertOrReplaceInTx(correctnessList)
        owner.fullQuestionDao.insertOrReplaceInTx(fullQuestionList)
        qsDao.insertOrReplaceInTx(questionStructureItems)
        siDao.insertOrReplaceInTx(solutionStructureItems)
        aDao.insertOrReplaceInTx(answerList)
        tcDao.insertOrReplaceInTx(tcommentList)

        // This is reached only when every delete and insert has succeeded, which marks the
        // transaction to be committed.
        db.setTransactionSuccessful()
    } catch (e: Exception) {
        // The exception is logged and rethrown, so the caller sees the failure.
        Timber.e("Failed insert question batch list: " + e.localizedMessage)
        throw e
    } finally {
        // endTransaction commits if the transaction was marked successful, and otherwise rolls
        // back every delete and insert of the batch.
        db.endTransaction()
    }
}
