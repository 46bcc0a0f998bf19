package app.data.dao

import app.database.model.Answer
import app.database.model.BookRecord
import app.database.model.FullQuestion
import app.database.model.KeyValuePair
import app.database.model.PartTopic
import app.data.model.QuestionStructureItem
import app.database.model.ResourceRecord
import app.data.model.SolutionStructureItem
import app.database.model.TeacherComment
import app.model.QuestionDetail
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

/**
 * Replaces the stored records of the given questions within one database transaction.
 */
private suspend fun CoroutineScope.saveQuestionsBatch(
    owner: QuestionRepository,
    parts: List<QuestionDetail>,
    userId: String,
    worksheetId: String,
) {
    val session = owner.session
    val questionDao = session.questionDao
    val qsDao = session.questionStructureItemDao
    val siDao = session.solutionStructureItemDao
    val csDao = session.correctnessStatisticDao
    session.questionListDao
    val qtDao = session.questionTopicDao
    val qtpDao = session.questionTopicPivotDao
    val aDao = session.answerDao
    val answerStatisticDao: AnswerStatisticEntityDao = session.answerStatisticDao
    val tcDao = session.teacherCommentDao

    // Collect queries and objects for batch operations
    val queries = LinkedList<z0.b.a.i.e<*>>()
    val questionsList = LinkedList<BookRecord>()
    val pivotsList = LinkedList<PartTopic>()
    val topicsList = LinkedList<KeyValuePair>()
    val correctnessList = LinkedList<ResourceRecord>()
    val fullQuestionList = LinkedList<FullQuestion>()
    val questionStructureItems = LinkedList<QuestionStructureItem>()
    val solutionStructureItems = LinkedList<SolutionStructureItem>()
    val answerList = LinkedList<Answer>()
    val tcommentList = LinkedList<TeacherComment>()

    // All mapping and list building happens here, before the transaction opens, so the transaction
    // spans only the database calls.
    for (qd in parts) {
        val question = QuestionMapper.toQuestion(qd)
        val questionId = question.partId
        val localTopics = question.topics

        // Question
        val it = QuestionQueries.toQuestion(question)
        // Full question records for this part
        val pit = QuestionQueries.toFullQuestions(question.partId, question.fullQuestion)
        // Queued for every part, even when toQuestion returns null and no question row is added.
        val query = QuestionQueries.findQuestion(owner.fullQuestionDao, question.partId)
        queries.add(query)

        if (it != null) {
            questionsList.add(it)
        }
        fullQuestionList.addAll(pit)

        // Topics for this part
        if (localTopics != null) {
            // The pivot query and topic rows are queued only for parts with a topic list; a null
            // list queues neither.
            val querybuilder = qtpDao.e()
            querybuilder.a.a(QuestionTopicPivotEntityDao.Properties.Question.a(questionId))
            val query2 = querybuilder.a()

            val pivot = QuestionQueries.toPartTopics(questionId, localTopics)
            val libTopic = QuestionQueries.toTopics(localTopics)

            queries.add(query2)
            pivotsList.addAll(pivot)
            topicsList.addAll(libTopic)
        }

        // Correctness statistic
        val cs = QuestionQueries.findQuestionTopics(questionId, question.correctnessStatistic)
        if (cs != null) {
            correctnessList.add(cs)
        }

        // Question structure items
        val querybuilder2 = qsDao.e()
        querybuilder2.a.a(QuestionStructureItemEntityDao.Properties.RefId.a(questionId))
        val query3 = querybuilder2.a()
        // Unlike the topic query, this query is queued even when the part has no question
        // structure.
        queries.add(query3)
        if (question.questionStructure != null) {
            val qitem = QuestionQueries.toQuestionStructureItems(questionId, question.questionStructure!!.answerDetail)
            questionStructureItems.addAll(qitem)
        }

        // Solution structure items
        val querybuilder3 = siDao.e()
        querybuilder3.a.a(SolutionStructureItemEntityDao.Properties.PartId.a(questionId))
        val query4 = querybuilder3.a()
        // Also queued whether or not a solution structure exists.
        queries.add(query4)
        if (question.solutionStructure != null) {
            val sitem = QuestionQueries.toSolutionItems(questionId, question.solutionStructure!!)
            solutionStructureItems.addAll(sitem)
        }

        // Answers
        var imageAnswers = question.imageAnswers
        // A null list is treated as empty, so the id filter and createAnswers still run.
        if (imageAnswers == null) {
            imageAnswers = LinkedList()
        }

        var primaryAnswer: Answer? = null
        if (!StringHelper.isBlank(question.answer)) {
            primaryAnswer = AnswerQueries.createAnswer(question, userId, worksheetId)
        }

        val imageAnswerEntities = AnswerQueries.createAnswers(question, userId, worksheetId, imageAnswers)

        // Build answer ID filter list for DAO queries
        val answerIdsInQuery = ArrayList<Int>(imageAnswers.size)
        for (answer in imageAnswers) {
            answerIdsInQuery.add(answer.imageAnswerId)
        }
        // The primary answer's id is taken from question.answerId. Example: image answer ids 5 and
        // 7 with a non-blank answer whose answerId is 9 give the filter [5, 7, 9].
        if (primaryAnswer != null) {
            answerIdsInQuery.add(question.answerId)
            // The primary answer is appended last to the list createAnswers returned.
            imageAnswerEntities.add(primaryAnswer)
        }

        val answerQuery = aDao.e()
        answerQuery.a.a(AnswerEntityDao.Properties.AnswerIdServer.a(answerIdsInQuery))
        queries.add(answerQuery.a())
        answerList.addAll(imageAnswerEntities)

        // Teacher comment
        val tcQuery = tcDao.e()
        // Built from part, worksheet and user conditions, the same three values passed to
        // createTeacherComments.
        tcQuery.a.a(
            TeacherCommentEntityDao.Properties.PartId.a(questionId),
            TeacherCommentEntityDao.Properties.WorksheetId.a(worksheetId),
            TeacherCommentEntityDao.Properties.UserId.a(userId)
        )
        val tcquery = tcQuery.a()
        val tc = AnswerQueries.createTeacherComments(questionId, worksheetId, userId, question.teacherComments)
        queries.add(tcquery)
        tcommentList.addAll(tc)
    }

    // Atomic batch save in a transaction
    val db = owner.daoMaster.b as z0.b.a.f.c
    // Opened only after every part is mapped, so a mapping exception leaves the database
    // untouched.
    db.a.beginTransaction()
    try {
        // Run the collected queries before inserting the new records
        for (obj in queries) {
            obj.b()
        }

        questionDao.a(questionsList, questionDao.d())
        qtpDao.a(pivotsList, qtpDao.d())
        qtDao.a(topicsList, qtDao.d())
        csDao.a(correctnessList, csDao.d())
        owner.fullQuestionDao.a(fullQuestionList, owner.fullQuestionDao.d())
        qsDao.a(questionStructureItems, qsDao.d())
        siDao.a(solutionStructureItems, siDao.d())
        aDao.a(answerList, aDao.d())
        tcDao.a(tcommentList, tcDao.d())

        // Reached only when every query and insert has returned. An exception skips it, so
        // endTransaction does not commit the batch.
        db.a.setTransactionSuccessful()
    } catch (e: Exception) {
        // The exception is logged and not rethrown, so the caller gets no sign of failure.
        c1.a.a.c.b("Failed insert question batch list: " + e.localizedMessage)
    } finally {
        // Runs on every path, including throwables other than Exception, so the transaction is
        // never left open.
        db.a.endTransaction()
    }
}
