/*
 * Keeps a user's worksheets, question lists, question content, answers and teacher comments in the
 * greenDAO session's SQLite database, and rebuilds Question models from it. Write methods first
 * turn incoming models into entities and collect delete queries in memory. They then run every
 * delete before any insertOrReplace inside one database transaction, so a part's old rows are gone
 * before its new ones land. Read methods mix greenDAO query builders with raw SQL, and build each
 * Question from a main row plus per-part lookups. Raw updates bypass greenDAO's entity cache,
 * which is why most of them end with session.clearCaches().
 */
package app.data.dao

import android.content.Context
import android.database.Cursor

import com.belritec.parent.database.entity.AnswerEntityDao
import com.belritec.parent.database.entity.CorrectnessStatisticEntityDao
import com.belritec.parent.database.entity.FullQuestionEntityDao
import com.belritec.parent.database.entity.QuestionListEntityDao
import com.belritec.parent.database.entity.QuestionStructureItemEntityDao
import com.belritec.parent.database.entity.QuestionTopicPivotEntityDao
import com.belritec.parent.database.entity.SolutionStructureItemEntityDao
import com.belritec.parent.database.entity.TeacherCommentEntityDao
import com.belritec.parent.database.entity.WorksheetEntityDao

import app.database.model.Answer
import app.database.model.AppDaoSession
import app.database.model.BookRecord
import app.database.model.FullQuestion
import app.database.model.KeyValuePair
import app.database.model.PartTopic
import app.database.model.QuestionList
import app.database.model.QuestionStructureItem
import app.database.model.ResourceRecord
import app.database.model.SolutionItem
import app.database.model.TeacherComment
import app.database.model.WorksheetEntity
import app.model.AnswerChoice
import app.model.PartAnswer
import app.model.QuizResult
import app.model.PartInfo
import app.model.Question
import app.model.WorksheetSection
import app.model.TeacherComment as TeacherCommentModel
import app.model.TopicImage
import app.model.TopicItem
import app.model.WorksheetItem
import app.util.DateUtils
import app.util.QuestionMapper
import app.util.NumberParser
import app.util.StringHelper
import app.util.toStringSqlWhereIn
import app.logging.Logger

import org.greenrobot.greendao.query.DeleteQuery
import org.greenrobot.greendao.query.WhereCondition

import java.util.LinkedList

/**
 * Every method works through the given session's DAOs and its single database, so raw SQL, query
 * builders and the InTx helpers all share one connection and one transaction state.
 */
class QuestionRepository(private val context: Context, val session: AppDaoSession) {
    private val worksheetDao = session.worksheetEntityDao
    /**
     * These are public. insertQuestionList also declares a local questionListDao, taken from the
     * same session, that shadows this one.
     */
    val questionListDao = session.questionListEntityDao
    val fullQuestionDao = session.fullQuestionEntityDao

    /**
     * Upserts worksheets for one user and subject and returns false if anything throws. A
     * worksheet already stored under the same worksheetId (compared case-insensitively) keeps its
     * row id, so insertOrReplace overwrites that row instead of adding a second one. Worksheets
     * not yet stored get a null id and become new rows.
     */
    fun insertWorksheets(
        userId: String?,
        subjectId: String?,
        worksheetList: List<WorksheetItem>
    ): Boolean {
        try {
            val existingWorksheets: List<WorksheetEntity>
            // Lists with more than 100 items load every stored worksheet for the user and subject
            // rather than building a long IN list. For example, 150 items cause one query without
            // IN, while 20 items cause a query with 20 ids in its IN clause.
            if (worksheetList.size > 100) {
                existingWorksheets = queryWorksheetEntities(userId, subjectId, null, null)
            } else {
                val worksheetIds = mutableListOf<String>()
                // Items with a null worksheetId are left out of the lookup. They are still
                // inserted below, always as new rows.
                worksheetList.forEach { worksheet -> worksheet.getWorksheetId()?.let { worksheetIds.add(it) } }

                // The id list is turned into a string and spliced into the IN (...) clause of
                // queryWorksheetEntities.
                existingWorksheets = queryWorksheetEntities(
                    userId,
                    subjectId,
                    null,
                    worksheetIds.toStringSqlWhereIn(true))
            }

            // Keys are lowercased here and again at the lookup below, so "WS1" and "ws1" match. If
            // two stored rows differ only by case, the one read last wins.
            val insertedWorksheetMap = mutableMapOf<String, Long?>()
            for (ws in existingWorksheets) {
                ws.worksheetId?.let { insertedWorksheetMap[it.toLowerCase()] = ws.id }
            }

            val updatedWorksheets = LinkedList<WorksheetEntity>()
            worksheetList.forEach { worksheet ->
                val newWsEntity = toWorksheetEntity(worksheet, userId, subjectId)
                // Reuses the row id of a worksheet that is already stored
                newWsEntity.id = worksheet.getWorksheetId()?.let { insertedWorksheetMap[it.toLowerCase()] }
                updatedWorksheets.add(newWsEntity)
            }

            // All entities are written in one greenDAO transaction. Rows whose id was set are
            // replaced, and rows with a null id are inserted.
            worksheetDao.insertOrReplaceInTx(updatedWorksheets)
        }
        catch (e: Exception)
        {
            Logger.log("Error ${e}")
            return false
        }
        return true
    }

    /**
     * Rewrites due_date on every call. A null dueDate is interpolated as the text null, which
     * stores SQL NULL. state and completed_status are written only when state is non-null. For
     * example, state=2 and completedStatus=null produce "set due_date = …, state = 2,
     * completed_status = null".
     */
    fun updateWorksheetStatus(
        userId: String,
        worksheetId: String,
        dueDate: Int?,
        state: Int?,
        completedStatus: Int?
    ) {
        var queryStr = "update worksheet_entity " +
                " set due_date = $dueDate"
        if (state != null) {
            queryStr += ", state = $state, completed_status = $completedStatus"
        }
        queryStr += " where user_id = '${escapeSql(userId)}' " +
                " and worksheet_id = '${escapeSql(worksheetId)}'"

        // execSQL bypasses greenDAO's identity scope. Clearing the caches stops later loads from
        // returning WorksheetEntity objects that still hold the old values.
        worksheetDao.database.execSQL(queryStr)
        session.clearCaches()
    }

    /**
     * Syncs one worksheet's parts for a user. partInfos is the incoming data and savedPartInfos is
     * what was stored before. A part found in the saved list takes the update path, which diffs
     * answers, images and comments. Any other part takes the fresh path, which deletes and
     * recreates its rows. Nothing is written until every part has been processed. Returns false on
     * any exception.
     */
    fun insertQuestionList(
        worksheetId: String,
        userId: String,
        partInfos: List<Question>?,
        savedPartInfos: List<Question>?
    ): Boolean {
        try {
            val queries = AnswerQueries(session)
            val bookRecordDao = session.questionEntityDao
            val structureItemDao = session.questionStructureItemEntityDao
            val solutionStructureItemDao = session.solutionStructureItemEntityDao
            val questionResourceDao = session.correctnessStatisticEntityDao
            val questionListDao = session.questionListEntityDao
            val topicDao = session.questionTopicEntityDao
            val partTopicPivotDao = session.questionTopicPivotEntityDao

            // A null list is treated as empty. A null saved list therefore sends every incoming
            // part down the fresh path.
            val newPartInfos: List<Question> = partInfos ?: emptyList()
            val oldPartInfos: Iterable<Question> = savedPartInfos ?: emptyList()

            //Retrieve lists
            val partInfoIds = mutableListOf<String>()
            newPartInfos.forEach { part -> part.partId?.let { partInfoIds.add(it) } }
            // Saved parts are keyed by lowercased partId, matching the lowercased lookup in the
            // loop. questionMap below is keyed and looked up by the raw partId, so that match is
            // case-sensitive.
            val oldPartInfoMap = mutableMapOf<String, Question>()
            oldPartInfos.forEach { partInfo ->
                partInfo.partId?.let { oldPartInfoMap[it.toLowerCase()] = partInfo }
            }

            // Loads the stored question-list rows for these parts, so the update path can edit an
            // existing row in place and keep its id.
            val questionListQuery = questionListDao.queryBuilder()
            questionListQuery.where(
                QuestionListEntityDao.Properties.WorksheetId.eq(worksheetId),
                QuestionListEntityDao.Properties.PartId.`in`(partInfoIds),
                QuestionListEntityDao.Properties.UserId.eq(userId)
            )

            val oldQuestList = questionListQuery.list()
            val questionMap = mutableMapOf<String, QuestionList>()
            for (storedQuestionList in oldQuestList) {
                questionMap.put(storedQuestionList.partId, storedQuestionList)
            }

            // These lists are pending work. The transaction below runs all deletes first and then
            // the inserts, table by table.
            val deleteQueries = LinkedList<DeleteQuery<*>>()
            val bookRecords = LinkedList<BookRecord>()
            val partTopicPivots = LinkedList<PartTopic>()
            val topics = LinkedList<KeyValuePair>()
            val questionResources = LinkedList<ResourceRecord>()
            val fullQuestions = LinkedList<FullQuestion>()
            val answers = LinkedList<Answer>()
            val teacherComments = LinkedList<TeacherComment>()
            val questionListsToUpsert = LinkedList<QuestionList>()
            for (newPartInfo in newPartInfos) {
                // A part with a null partId is skipped entirely and is also missing from
                // partInfoIds.
                val partInfoId: String = newPartInfo.partId ?: continue

                //If the question was saved before, update the stored data
                val oldPartInfo = oldPartInfoMap.get(partInfoId.toLowerCase())
                if (oldPartInfo != null) {
                    val bookRecord = QuestionQueries.toQuestion(newPartInfo)
                    val fullQuestionList = QuestionQueries.toFullQuestions(partInfoId, newPartInfo.fullQuestion)
                    // The full-question rows for the part are always deleted and rebuilt from
                    // newPartInfo.fullQuestion.
                    deleteQueries.add(QuestionQueries.buildFullQuestionQuery(fullQuestionDao, partInfoId))

                    bookRecord?.let { bookRecords.add(it) }
                    fullQuestions.addAll(fullQuestionList)

                    // Topics are replaced only when the incoming topics are non-null. A null list
                    // leaves the stored topic links untouched.
                    newPartInfo.topics?.apply {
                        deleteQueries.add(
                            partTopicPivotDao.queryBuilder()
                                .where(QuestionTopicPivotEntityDao.Properties.Question.eq(partInfoId))
                                .buildDelete()
                        )
                        partTopicPivots.addAll(QuestionQueries.toPartTopics(partInfoId, this))
                        topics.addAll(QuestionQueries.toTopics(this))
                    }
                    QuestionQueries.toPartInfo(partInfoId, newPartInfo.correctnessStatistic)?.let {
                        questionResources.add(
                            it
                        )
                    }

                    // An existing row keeps its id and other columns. Only numbering and
                    // logUpdateTime change, and the time is the current UTC epoch formatted as
                    // "yyyy-MM-dd HH:mm:ss" in the default time zone. A missing row is built new.
                    var questionList = questionMap[partInfoId]
                    if (questionList != null) {
                        questionList.numbering = newPartInfo.numbering
                        questionList.logUpdateTime = DateUtils.formatEpoch(
                            DateUtils.getUtcEpochSeconds(),
                            "yyyy-MM-dd HH:mm:ss",
                            DateUtils.getDefaultTimeZone()
                        )
                    } else {
                        questionList = QuestionQueries.toQuestionListItem(newPartInfo, userId, worksheetId)
                    }
                    questionList?.let {
                        questionListsToUpsert.add(it)
                    }

                    // A change from no teacher comment to exactly one is one of the triggers that
                    // re-saves the answer below. A change from 1 to 2 is not.
                    val newTeacherCommentNum =
                        newPartInfo.teacherComments?.size ?: 0
                    val oldTeacherCommentNum =
                        oldPartInfo.teacherComments?.size ?: 0

                    // Answers are touched only when the server reports a positive answer id and a
                    // positive update time. Otherwise the stored typed answer is kept as is.
                    if (newPartInfo.answerId > 0 && newPartInfo.answerDateUpdated > 0) {

                        // The stored answer is replaced when it changed on the server
                        if (oldPartInfo.answerDateUpdated < newPartInfo.answerDateUpdated
                            || oldPartInfo.answerId == -1 && newPartInfo.answerId > 0
                            || oldTeacherCommentNum == 0 && newTeacherCommentNum == 1
                        ) {

                            // The three inner branches are checked in order. For example, old id 5
                            // updated at 100 and new id 5 updated at 120 fails the first test and
                            // hits the second: rows with server id 5 are deleted and the new
                            // answer is inserted. If createAnswer returns null, nothing is deleted
                            // or added.
                            val answerEntity = AnswerQueries.createAnswer(newPartInfo, userId, worksheetId)
                            answerEntity?.also {
                                // The old answer had no server id (-1), so its row is found by
                                // user, part, worksheet and the -1 id instead of by server id.
                                if (oldPartInfo.answerId == -1 && newPartInfo.answerId > 0) {
                                    deleteQueries.add(
                                        queries.queryAnswers(
                                            userId,
                                            oldPartInfo.partId,
                                            worksheetId,
                                            oldPartInfo.answerId
                                        )
                                    )
                                    answers.add(it)
                                } else if (oldPartInfo.answerDateUpdated < newPartInfo.answerDateUpdated) {
                                    deleteQueries.add(
                                        queries.queryByServerIds(
                                            listOf(oldPartInfo.answerId)
                                        )
                                    )
                                    answers.add(answerEntity)
                                } else if (oldTeacherCommentNum == 0 && newTeacherCommentNum == 1) {
                                    deleteQueries.add(
                                        queries.queryByServerIds(
                                            listOf(oldPartInfo.answerId)
                                        )
                                    )
                                    answers.add(answerEntity)
                                }
                            }
                        }
                    }

                    // All old images
                    val oldImages: List<TopicImage> = oldPartInfo.imageAnswers ?: LinkedList()
                    val oldImageIdListMap =
                        LinkedHashMap<Int, TopicImage>()
                    oldImages.forEach { oldImage ->
                        oldImageIdListMap.put(oldImage.imageAnswerId, oldImage)
                    }
                    val imageIdListMap =
                        LinkedHashMap<Int, TopicImage>()
                    // A known id with a changed dateImageUpdated is deleted by server id and
                    // reinserted. A known id with the same date is left untouched. An unknown id
                    // is simply inserted.
                    for (newImage in newPartInfo.imageAnswers ?: emptyList()) {
                        val oldImage = oldImageIdListMap[newImage.imageAnswerId]
                        if (oldImage != null) {
                            // Image answer changed: replace the stored one
                            if (newImage.dateImageUpdated != oldImage.dateImageUpdated) {
                                val answerImageEntity = AnswerQueries.createAnswerFromResult(
                                    newPartInfo,
                                    userId,
                                    worksheetId,
                                    newImage
                                )
                                answerImageEntity?.let {
                                    deleteQueries.add(
                                        queries.queryByServerIds(
                                            listOf(newImage.imageAnswerId)
                                        )
                                    )
                                    answers.add(answerImageEntity)
                                }
                            }
                            // Marks this id as still listed, whether or not it was rewritten, so
                            // the cleanup loop below keeps it.
                            imageIdListMap[newImage.imageAnswerId] = oldImage
                        } else {
                            val imageEntity =
                                AnswerQueries.createAnswerFromResult(newPartInfo, userId, worksheetId, newImage)
                            imageEntity?.let {
                                answers.add(imageEntity)
                            }
                        }
                    }
                    // Old images that are no longer listed get deleted
                    val imageIds: MutableList<Int> = LinkedList()
                    // Stored images whose id is missing from the new list are deleted, except
                    // those with id -1. For example, old {3,4} and new {4,7} insert 7, delete 3,
                    // and rewrite 4 only if its date changed.
                    for (id in oldImageIdListMap.keys) {
                        val oldImage: TopicImage? = oldImageIdListMap[id]
                        if (oldImage?.imageAnswerId != -1) {
                            if (!imageIdListMap.containsKey(id)) {
                                imageIds.add(id)
                            }
                        }
                    }
                    // This delete is queued even when imageIds is empty.
                    deleteQueries.add(queries.queryByServerIds(imageIds))

                    // Teacher comments are always fully replaced. Every stored comment for this
                    // part, worksheet and user is deleted, and the incoming list is inserted.
                    val teacherCommentQuery = queries.queryTeacherComments(
                        partInfoId,
                        worksheetId,
                        userId
                    )
                    val commentEntities = AnswerQueries.createTeacherComments(partInfoId, worksheetId, userId, newPartInfo.teacherComments)
                    deleteQueries.add(teacherCommentQuery)
                    teacherComments.addAll(commentEntities)
                } else {
                    // Fresh path: the part's content, answers, topics, comments and question-list
                    // row are all rebuilt from the incoming data.
                    val bookRecord = QuestionQueries.toQuestion(newPartInfo)
                    val fullQuestionList = QuestionQueries.toFullQuestions(partInfoId, newPartInfo.fullQuestion)
                    deleteQueries.add(QuestionQueries.buildFullQuestionQuery(fullQuestionDao, partInfoId))

                    bookRecord?.let { bookRecords.add(it) }
                    fullQuestions.addAll(fullQuestionList)
                    //Convert images
                    val questionImages: List<TopicImage> = newPartInfo.imageAnswers ?: LinkedList()
                    var answerEntity: Answer? = null
                    // A typed answer entity is created only when the answer text is not blank
                    // according to StringHelper.isBlankText.
                    if (!StringHelper.isBlankText(newPartInfo.answer)) {
                        answerEntity = AnswerQueries.createAnswer(newPartInfo, userId, worksheetId)
                    }

                    // Create question answers from question images
                    val imageAnswerList: MutableList<Answer> = AnswerQueries.createAnswers(
                        newPartInfo,
                        userId,
                        worksheetId,
                        questionImages
                    )
                    // Stored answers carrying any of these server ids are deleted before the new
                    // ones are inserted, so rows left from an earlier save are not duplicated. For
                    // example, images 11 and 12 plus a non-blank answer 40 delete ids [11, 12, 40]
                    // and insert three answers. With a blank answer, 40 is not deleted.
                    val imageAnswerIds = ArrayList<Int>()
                    questionImages.forEach { imageAnswerIds.add(it.imageAnswerId) }

                    answerEntity?.let {
                        imageAnswerIds.add(newPartInfo.answerId)
                        imageAnswerList.add(it)
                    }

                    deleteQueries.add(queries.queryByServerIds(imageAnswerIds))
                    answers.addAll(imageAnswerList)

                    newPartInfo.topics?.apply {
                        deleteQueries.add(
                            partTopicPivotDao.queryBuilder()
                                .where(QuestionTopicPivotEntityDao.Properties.Question.eq(partInfoId))
                                .buildDelete()
                        )
                        partTopicPivots.addAll(QuestionQueries.toPartTopics(partInfoId, this))
                        topics.addAll(QuestionQueries.toTopics(this))
                    }
                    QuestionQueries.toPartInfo(partInfoId, newPartInfo.correctnessStatistic)?.let {
                        questionResources.add(
                            it
                        )
                    }

                    val teacherCommentQuery =
                        queries.queryTeacherComments(partInfoId, worksheetId, userId)
                    val commentEntities =
                        AnswerQueries.createTeacherComments(partInfoId, worksheetId, userId, newPartInfo.teacherComments)
                    deleteQueries.add(teacherCommentQuery)
                    teacherComments.addAll(commentEntities)

                    // Unlike the update path, the stored row is deleted and recreated with an
                    // empty logUpdateTime, so it gets a new row id.
                    val questionList = QuestionQueries.toQuestionListItem(newPartInfo, userId, worksheetId)
                    questionList?.logUpdateTime = ""
                    deleteQueries.add(QuestionQueries.buildQuestionListQuery(questionListDao, partInfoId, userId, worksheetId))
                    questionList?.let {
                        questionListsToUpsert.add(it)
                    }
                }
            }

            val db = questionListDao.database
            // All collected deletes and upserts are applied in one transaction. If any step
            // throws, setTransactionSuccessful is never reached and endTransaction rolls the whole
            // batch back; the exception is logged and false is returned.
            db.beginTransaction()
            try {
                // Deletes must run before inserts. A delete run later, such as the one removing
                // the part's full-question rows, would wipe the rows just inserted for the same
                // part. The InTx inserts join this outer transaction.
                deleteQueries.forEach { query ->
                    query.executeDeleteWithoutDetachingEntities()
                }
                bookRecordDao.insertOrReplaceInTx(bookRecords)

                partTopicPivotDao.insertOrReplaceInTx(partTopicPivots)

                topicDao.insertOrReplaceInTx(topics)

                questionResourceDao.insertOrReplaceInTx(questionResources)

                fullQuestionDao.insertOrReplaceInTx(fullQuestions)

                queries.answerDao.insertOrReplaceInTx(answers)
                queries.teacherCommentDao.insertOrReplaceInTx(teacherComments)

                questionListDao.insertOrReplaceInTx(questionListsToUpsert)

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.log("Failed insert question list: " + e.localizedMessage)
                return false
            } finally {
                db.endTransaction()
            }
            // This runs after the transaction has ended, as its own statement, and only when the
            // batch was committed. It removes this worksheet's question-list rows for parts
            // not in the incoming list.
            val partInList = partInfoIds.toStringSqlWhereIn(false)
            deleteUnlistedParts(worksheetId, userId, partInList)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Looks up a worksheet by exact user, subject and worksheet id, and maps the first matching
     * row with QuestionMapper.toDbModel. Returns null when there is no match. If several rows
     * match, which one comes first is not fixed by the query.
     */
    fun getWorksheet(userId: String?, subjectId: String?, worksheetId: String?): WorksheetItem? {
        val query = worksheetDao.queryBuilder()
            .where(
                WorksheetEntityDao.Properties.UserId.eq(userId),
                WorksheetEntityDao.Properties.SubjectId.eq(subjectId),
                WorksheetEntityDao.Properties.WorksheetId.eq(worksheetId)
            )
        val results = query.list()
        if (results != null && results.size > 0) {
            return QuestionMapper.toDbModel(results.get(0))
        }
        return null
    }

    /**
     * Deletes this worksheet's and user's question-list rows whose part_id is not in partIdList.
     * partIdList is inserted verbatim into not in (...), so it must already be a formatted SQL
     * list. The other values sit inside double quotes, which is why escapeSql doubles " here
     * rather than '.
     */
    fun deleteUnlistedParts(worksheetId: String, userId: String, partIdList: String) {
        val deleteQuery = questionListDao.queryBuilder().where(
            WhereCondition.StringCondition(" worksheet_id = \"" + escapeSql(worksheetId, "\"") + "\" and user_id = \"" + escapeSql(userId, "\"") + "\" and part_id not in (" + partIdList + ")")).buildDelete()
        deleteQuery.executeDeleteWithoutDetachingEntities()
        // The delete ran through raw SQL conditions, so cached QuestionList entities are dropped
        // to avoid serving deleted rows.
        session.clearCaches()
    }

    /**
     * Returns lightweight entities with only id and worksheetId filled, which is all
     * insertWorksheets needs for matching. user and subject are bound as parameters, while
     * worksheetIds is spliced raw into the IN clause. A null userId or subjectId throws at !!, and
     * any exception yields an empty list. insertWorksheets then treats the worksheets as unsaved
     * and inserts them with new ids.
     */
    fun queryWorksheetEntities(
        userId: String?,
        subjectId: String?,
        status: Int?,
        worksheetIds: String?
    ): List<WorksheetEntity> {
        var result: MutableList<WorksheetEntity> = LinkedList()
        try {
            val database = session.database
            var querySql: String = "SELECT _ID, WORKSHEET_ID FROM WORKSHEET_ENTITY WHERE USER_ID=? AND SUBJECT_ID=?"
            if (worksheetIds != null) {
                querySql =
                    "SELECT _ID, WORKSHEET_ID FROM WORKSHEET_ENTITY WHERE USER_ID=? AND SUBJECT_ID=? AND WORKSHEET_ID IN (" + worksheetIds + ")"
            }

            val queryParamsList: MutableList<String> = mutableListOf()
            queryParamsList.add(userId!!)
            queryParamsList.add(subjectId!!)
            if (status != null) {
                querySql += "AND STATUS=?"
                queryParamsList.add(status.toString())
            }
            val selectionArgs = queryParamsList.toTypedArray<String>()

            // Bound arguments follow the placeholder order: userId, subjectId, then status if
            // given.
            val csr = database.rawQuery(querySql, selectionArgs)
            try {
                var entity: WorksheetEntity
                while (csr.moveToNext()) {
                    entity = WorksheetEntity()

                    entity.id = csr.getLong(0)
                    entity.worksheetId = csr.getString(1)
                    result.add(entity)
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                csr.close()
            }
        } catch (e: Exception) {
            result = mutableListOf()
        }
        return result
    }

    /**
     * Loads full worksheet entities for a user by id list. Subject is not filtered, so matching
     * ids from any subject are returned.
     */
    fun getWorksheets(userId: String?, worksheetIds: ArrayList<String>): List<WorksheetEntity>? {
        val worksheetQuery = worksheetDao.queryBuilder()
                .where(
                WorksheetEntityDao.Properties.UserId.eq(userId),
                WorksheetEntityDao.Properties.WorksheetId.`in`(worksheetIds)
        )

        return worksheetQuery.list()
    }

    /**
     * Builds skeleton Questions (id, psle, update time, type) for the given parts and attaches
     * their structure and solution items. The three reads share one transaction. If one fails, the
     * error is logged and the method continues with whatever lists were filled, possibly none.
     * Results follow the order returned by findQuestionsByPartIds.
     */
    fun getQuestionsByPartIds(partIds: List<String>): List<Question> {
        val queries = QuestionQueries(session)
        val partIdString = partIds.toStringSqlWhereIn(false)
        val questionMap = LinkedHashMap<String, Question>()

        val undownloadedPartIds = LinkedList<BookRecord>()
        val partStructureItems = LinkedList<QuestionStructureItem>()
        val partSolutionItems = LinkedList<SolutionItem>()
        val database = questionListDao.database
        database.beginTransaction()
        try {
            val partIdList = queries.findQuestionsByPartIds(partIdString)
            val partStructureList = queries.findStructureItems(partIdString, false)
            val partSolutionList = queries.findSolutionItems(partIdString, false)

            undownloadedPartIds.addAll(partIdList)
            partStructureItems.addAll(partStructureList)
            partSolutionItems.addAll(partSolutionList)

            database.setTransactionSuccessful()
        }
        catch (e : Exception){
            Logger.log("Error ${e.localizedMessage}")
        }
        finally {
            database.endTransaction()
        }

        for (partIdItem in undownloadedPartIds) {
            val questionAnswers = WorksheetSection()
            // Items start as a mutable ArrayList, which the cast in the structure loop below
            // relies on.
            questionAnswers.items = arrayListOf<PartAnswer?>()

            val questionPart = Question()
            questionPart.partId = partIdItem.partId
            questionPart.psle = partIdItem.psle
            questionPart.dateUpdated = partIdItem.updateTime
            // type is stored as a number and exposed as its string form. numbering is left empty.
            questionPart.type = partIdItem.type.toString()
            questionPart.numbering = ""
            questionPart.questionStructure = questionAnswers
            val solutionList = arrayListOf<AnswerChoice>()
            questionPart.solutionStructure = solutionList

            // Each record must have a partId, or !! throws outside the transaction's catch. A
            // repeated partId replaces the earlier Question.
            questionMap.put(questionPart.partId!!, questionPart)
        }

        for (partStructureItem in partStructureItems) {
            // Structure items link to their question through refId. Items whose question was not
            // loaded are skipped.
            val part: Question = questionMap[partStructureItem.refId] ?: continue

            val answerOptionItem = toPartAnswer(partStructureItem)

            (part.questionStructure?.items as ArrayList<PartAnswer?>).add(answerOptionItem)
        }

        for (partSolutionItem in partSolutionItems) {
            // Solution items link through partId rather than refId.
            val part: Question = questionMap[partSolutionItem.partId] ?: continue

            val solutionOptionItem = toAnswerChoice(partSolutionItem)
            (part.solutionStructure as ArrayList<AnswerChoice>).add(solutionOptionItem)
        }
        return ArrayList(questionMap.values)
    }

    /**
     * Collects the child part ids of full-question rows whose parent is partId, each wrapped in a
     * PartInfo with an empty second field. Returns an empty list when none exist.
     */
    fun getSubQuestions(partId: String): ArrayList<PartInfo> {
        val subQuestionQuery = fullQuestionDao.queryBuilder().where(
            FullQuestionEntityDao.Properties.ParentPartId.eq(partId)
        )

        val subQuestionListEntity = subQuestionQuery.list()

        val subQuestionList = ArrayList<PartInfo>()
        subQuestionListEntity.forEach { question ->
            run {
                val questionInfo = PartInfo(question.childPartId, "")
                subQuestionList.add(questionInfo)
            }
        }

        return subQuestionList
    }

    /**
     * Rebuilds every question on a worksheet for a user. The inner join keeps only list rows whose
     * question row exists. The first left join attaches the answer of type 1 or 11. The grouped
     * subquery gives one answer row per part for SUBMITTED, MARKED and CORRECT, and SQLite takes
     * these bare columns from one row in each group. Each result row then triggers several more
     * queries for topics, statistics, structure, solutions, images, comments and sub-questions.
     * Returns null on any failure.
     */
    fun queryQuestionsWithAnswers(worksheetId: String, userId: String): List<Question>? {
        val database = session.database
        val csr: Cursor
        try{
            csr = database.rawQuery("SELECT QL.PART_ID, QL.NUM_SEQUENCE, QE.PSLE, QE.UPDATE_TIME, AE.DATE_UPDATE,\n" +
                    " QE.TYPE, QE.MARKS, QL.NUMBERING, QE.SHARING_CODE, QE.CORRECT_ANSWER,\n" +
                    " AE.ANSWER, AEG.SUBMITTED, AEG.MARKED, AEG.CORRECT, AE.ANSWER_ID_SERVER, AE.ANSWER_TIME_SERVER, \n" +
                    " AE.ANSWER_TIME_LOCAL \n" +
                    " FROM QUESTION_LIST_ENTITY QL \n" +
                    " INNER JOIN QUESTION_ENTITY QE ON QL.PART_ID = QE.PART_ID \n" +
                    " LEFT JOIN ANSWER_ENTITY AE ON QL.PART_ID = AE.PART_ID AND QL.USER_ID = AE.USER_ID  AND QL.WORKSHEET_ID = AE.WORKSHEET_ID AND (AE.ANSWER_TYPE = 1  OR AE.ANSWER_TYPE = 11)\n" +
                    " LEFT JOIN ( SELECT * FROM ANSWER_ENTITY WHERE WORKSHEET_ID = '${escapeSql(worksheetId)}'  AND USER_ID = '${escapeSql(userId)}'  GROUP BY PART_ID ) AEG  ON QL.PART_ID = AEG.PART_ID AND QL.USER_ID = AEG.USER_ID AND QL.WORKSHEET_ID = AEG.WORKSHEET_ID \n" +
                    " WHERE QL.WORKSHEET_ID = '${escapeSql(worksheetId)}' AND QL.USER_ID = '${escapeSql(userId)}'"
                , null)
        }
        catch (e : Exception){
            // null means the query itself failed, which callers can tell apart from an empty list
            // meaning no parts.
            return null
        }
        try {
            val queries = QuestionQueries(session)
            val studentAnswers = session.answerEntityDao
            val answerStatisticDao = session.answerStatisticEntityDao
            val teacherComments = session.teacherCommentEntityDao
            val resultList = ArrayList<Question>()
            while(csr.moveToNext()){
                val resultMap = Question()
                // Cursor indexes must follow the column order of the SELECT above. Inserting a
                // column there shifts every later index.
                val partId = csr.getString(0)
                resultMap.partId = partId
                resultMap.numSequence = csr.getInt(1)
                resultMap.psle = csr.getString(2)
                resultMap.dateUpdated = csr.getString(3)
                resultMap.answerDateUpdated = csr.getInt(4)
                resultMap.type = csr.getInt(5).toString()
                resultMap.marks = csr.getString(6)
                resultMap.numbering = csr.getString(7)
                resultMap.sharingCode = csr.getString(8)

                resultMap.correctAnswer = csr.getString(9)
                resultMap.answer = csr.getString(10)
                // submitted and correct are read as integers and stored as strings. marked is read
                // directly as a string.
                resultMap.submitted = csr.getInt(11).toString()
                resultMap.marked = csr.getString(12)
                resultMap.correct = csr.getInt(13).toString()
                resultMap.answerId = csr.getInt(14)

                //Get topics
                val topicInfos = queries.findQuestionTopics(partId)
                val topicItems = ArrayList<TopicItem>()
                topicInfos.forEach { topic ->
                    run{
                        val topicItem = TopicItem(topic.key, topic.value)
                        topicItems.add(topicItem)
                    }
                }
                resultMap.topics = topicItems

                //Get correctness statistics
                val cmstQ = queries.correctnessStatisticDao.queryBuilder().where(
                    CorrectnessStatisticEntityDao.Properties.PartId.eq(partId)
                )
                val cmstList = cmstQ.list()
                var subAnswerEntity: ResourceRecord? = null
                if(cmstList!=null&& cmstList.size>0){
                    subAnswerEntity = cmstList.get(0)
                }
                if(subAnswerEntity!=null) {
                    // The reverse of QuestionQueries.toPartInfo
                    val statistic = QuizResult()
                    statistic.correct = subAnswerEntity.name
                    statistic.percentageShow = subAnswerEntity.label
                    statistic.total = subAnswerEntity.type
                    statistic.userShow = subAnswerEntity.path
                    resultMap.correctnessStatistic = statistic
                }

                //Get structure items
                val structureItems = queries.findStructureItems(resultMap.partId, true)
                val structureItemsList = ArrayList<PartAnswer?>()
                structureItems.forEach{ item ->
                    run{
                        structureItemsList.add(toPartAnswer(item))
                    }
                }
                val questionAnswers = WorksheetSection()
                questionAnswers.partId = partId
                questionAnswers.items = structureItemsList
                resultMap.questionStructure = questionAnswers

                //Get solutions
                val solutions = queries.findSolutionItems(resultMap.partId, true)
                val solutionItems = ArrayList<AnswerChoice>()
                solutions.forEach{ solution ->
                    run{
                        solutionItems.add(toAnswerChoice(solution))
                    }
                }
                resultMap.solutionStructure = solutionItems

                //Get student image answers
                val answerQ = studentAnswers.queryBuilder().where(
                    AnswerEntityDao.Properties.PartId.eq(resultMap.partId),
                    AnswerEntityDao.Properties.UserId.eq(userId),
                    AnswerEntityDao.Properties.WorksheetId.eq(worksheetId),
                    AnswerEntityDao.Properties.AnswerType.eq(2),
                    AnswerEntityDao.Properties.DeleteLocal.eq(0)
                )
                val answerEntityItems = answerQ.list()
                val answerItems = ArrayList<TopicImage>()
                answerEntityItems.forEach{ aet ->
                    run{
                        // The reverse of AnswerQueries.createAnswerFromResult
                        val answerItem =   TopicImage()
                        answerItem.imageUrl = aet.answer
                        answerItem.imageAnswerId = aet.answerIdServer
                        answerItem.dateImageUpdated = aet.dateUpdate
                        answerItem.ctr = aet.imageOrderNo
                        answerItems.add(answerItem)
                    }
                }
                resultMap.imageAnswers = answerItems

                //Get teacher comments
                val tcq = teacherComments.queryBuilder().where(
                    TeacherCommentEntityDao.Properties.PartId.eq(resultMap.partId),
                    TeacherCommentEntityDao.Properties.WorksheetId.eq(worksheetId),
                    TeacherCommentEntityDao.Properties.UserId.eq(userId)
                )

                val commentsList = tcq.list()
                val tcl = ArrayList<TeacherCommentModel>()
                commentsList.forEach { comment ->
                    run {
                        val teaCommentItem = TeacherCommentModel()
                        teaCommentItem.commentText = comment.content
                        teaCommentItem.commentDateUpdated = comment.dateUpdate
                        teaCommentItem.teacherFirstName = comment.teacherFirstName
                        teaCommentItem.teacherLastName = comment.teacherLastName
                        tcl.add(teaCommentItem)
                    }
                }
                resultMap.teacherComments = tcl

                //Get any sub questions
                resultMap.fullQuestion = getSubQuestions(partId)
                resultList.add(resultMap)
            }
            return resultList
        } catch (e: Exception) {
            return null
        } finally {
            csr.close()
        }
    }

    /**
     * Renames a worksheet through raw SQL. Single quotes in the new name are doubled, so "Tom's"
     * is stored as written. Caches are cleared afterwards for the same reason as in
     * updateWorksheetStatus.
     */
    fun renameWorksheet(
        userId: String,
        worksheetId: String,
        newName: String
    ) {
        val queryStr = "update worksheet_entity " +
                " set name = '${newName.replace("'","''")}'" +
                " where user_id = '${escapeSql(userId)}' " +
                " and worksheet_id = '${escapeSql(worksheetId)}'"
        worksheetDao.database.execSQL(queryStr)
        session.clearCaches()
    }

    /**
     * Replaces the downloaded content of each given question: topics (only when non-null), the
     * correctness statistic, structure items and solution items. It then sets downloaded = 1 on
     * the question row. Everything runs in one transaction, and false is returned if anything
     * throws.
     */
    fun updateQuestionContent(
        questionContents: List<Question>
    ): Boolean {
        try {
            val questionDao = session.questionEntityDao
            val structureItemDao = session.questionStructureItemEntityDao
            val solutionStructureItemDao = session.solutionStructureItemEntityDao
            val questionResourceDao = session.correctnessStatisticEntityDao
            val questionListDao = session.questionListEntityDao
            val topicDao = session.questionTopicEntityDao
            val partTopicPivotDao = session.questionTopicPivotEntityDao

            val deleteQueries: MutableList<DeleteQuery<*>> = LinkedList()
            val partTopicPivotEntities: MutableList<PartTopic> = LinkedList()
            val topicEntities: MutableList<KeyValuePair> = LinkedList()
            val questionResourceEntities: MutableList<ResourceRecord> = LinkedList()
            val structureItemEntities: MutableList<QuestionStructureItem> = LinkedList()
            val solutionItemEntities: MutableList<SolutionItem> = LinkedList()
            val questionSqlLiteQueries: MutableList<String> = LinkedList()

            questionContents.forEach { content ->
                val partInfoId = content.partId
                if (content.topics != null){
                    val partTopicPivotQuery = partTopicPivotDao.queryBuilder()
                            .where(QuestionTopicPivotEntityDao.Properties.Question.eq(partInfoId))
                            .buildDelete()

                    val partTopics = QuestionQueries.toPartTopics(partInfoId, content.topics!!)
                    val topicItems = QuestionQueries.toTopics(content.topics!!)

                    deleteQueries.add(partTopicPivotQuery)
                    partTopicPivotEntities.addAll(partTopics)
                    topicEntities.addAll(topicItems)
                }

                QuestionQueries.toPartInfo(partInfoId, content.correctnessStatistic)?.let {
                    questionResourceEntities.add(
                            it
                    )
                }

                // Structure and solution rows are always deleted and rebuilt for every part, so
                // the stored items end up exactly matching the incoming data.
                val questionStructureQuery = structureItemDao.queryBuilder()
                        .where(QuestionStructureItemEntityDao.Properties.RefId.eq(partInfoId))
                        .buildDelete()

                val questionStructureItems = QuestionQueries.toQuestionStructureItems(partInfoId, content.questionStructure?.items)
                deleteQueries.add(questionStructureQuery)
                structureItemEntities.addAll(questionStructureItems)

                val solutionStructureQuery = solutionStructureItemDao.queryBuilder()
                        .where(SolutionStructureItemEntityDao.Properties.PartId.eq(partInfoId))
                        .buildDelete()

                val solutionItems = QuestionQueries.toSolutionItems(partInfoId, content.solutionStructure)
                deleteQueries.add(solutionStructureQuery)
                solutionItemEntities.addAll(solutionItems)

                // Raw SQL updates only the downloaded column and leaves the rest of the question
                // row as it is. These statements run last, after the inserts, inside the same
                // transaction.
                questionSqlLiteQueries.add("update question_entity " +
                        " set downloaded = 1 " +
                        " where part_id = '${escapeSql(partInfoId)}'")
            }

            // This is the same session database the other DAOs use, so the InTx calls below join
            // this transaction.
            val db = worksheetDao.database
            db.beginTransaction()
            try {
                deleteQueries.forEach { query ->
                    query.executeDeleteWithoutDetachingEntities()
                }

                partTopicPivotDao.insertOrReplaceInTx(partTopicPivotEntities)

                topicDao.insertOrReplaceInTx(topicEntities)

                questionResourceDao.insertOrReplaceInTx(questionResourceEntities)

                structureItemDao.insertOrReplaceInTx(structureItemEntities)

                solutionStructureItemDao.insertOrReplaceInTx(solutionItemEntities)

                questionSqlLiteQueries.forEach { query ->
                    db.execSQL(query)
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.log("Failed update question content: " + e.localizedMessage)
                return false
            } finally {
                db.endTransaction()
            }
        }catch (e: Exception) {
            return false
        }
        return true
    }

    // Doubles the quote character so the value stays inside a quoted SQL literal
    private fun escapeSql(value: String?, quote: String = "'"): String? =
        value?.replace(quote, quote + quote)

    /**
     * Stateless mappers from stored entities or server models to other model types, usable without
     * a repository instance.
     */
    companion object {
       // The reverse of QuestionQueries.toQuestionStructureItems and toSolutionItems
       fun toPartAnswer(item: QuestionStructureItem) = PartAnswer().apply {
           partId = item.partId; type = item.type; qOrder = item.order; part = item.part; value = item.value
       }

       // Maps the stored order to sOrder and explanationValue to explanation.
       fun toAnswerChoice(item: SolutionItem) = AnswerChoice().apply {
           type = item.type; sOrder = item.order; value = item.value; explanation = item.explanationValue
       }

       // Builds a fresh entity with a null id so that an insert creates a new row unless the
       // caller sets an existing id, as insertWorksheets does. Dates are stored as epoch seconds, and
       // downloaded is always set to 1.
       fun toWorksheetEntity(worksheet: WorksheetItem, userId: String?, subjectId: String?): WorksheetEntity{
            val entity = WorksheetEntity()
            entity.id = null
            entity.worksheetId = worksheet.getWorksheetId()
            entity.name = worksheet.getName()
            entity.subjectId = subjectId
            entity.userId = userId
            entity.bubblyReward = worksheet.getBubblyReward()
            entity.markAwarded = worksheet.getMarkAwarded()
            entity.markTotalCount = worksheet.getTotalMark()
            // markTotalCount keeps the raw total-mark value, while totalMaxMark holds it parsed by
            // NumberParser.
            entity.totalMaxMark = NumberParser.parseInt(worksheet.getTotalMark())
            // Missing flags and counts default to 0, so the entity never holds null for them.
            entity.state = worksheet.getState() ?: 0
            entity.completedStatus = worksheet.getCompletedStatus() ?: 0
            entity.status = worksheet.getStatus() ?: 0
            entity.type = worksheet.getType() ?: 0
            entity.parent = worksheet.getParent() ?: 0
            entity.abused = worksheet.getAbused() ?: 0
            entity.isPresetWorksheet = worksheet.getPreset() ?: 0
            entity.hideSolution = worksheet.getHideSolution() ?: 0
            entity.hideExplanation = worksheet.getHideExplanation() ?: 0
            entity.downloaded = 1
            entity.totalQuestionNumber = worksheet.getTotalQuestions() ?: 0
            // The answered count falls back to parsing getTotalAnswer when getAnsweredCount is
            // null.
            entity.answerQuestionNumber = worksheet.getAnsweredCount() ?: NumberParser.parseInt(worksheet.getTotalAnswer())
            entity.correctAnswerNumber = worksheet.getCorrectCount() ?: 0
            entity.wrongAnswerNumber = worksheet.getWrongCount() ?: 0
            entity.unattemptedQuesNumber = worksheet.getUnattemptedCount() ?: 0
            // Server times ("yyyy-MM-dd HH:mm:ss", Singapore) are stored as epoch seconds.
            val sg = DateUtils.getSingaporeTimeZone()
            // Each date is parsed with the same pattern and zone.
            entity.issueDate = DateUtils.parseToEpochSeconds(worksheet.getDateAdded(), "yyyy-MM-dd HH:mm:ss", sg)
            entity.dueDate = DateUtils.parseToEpochSeconds(worksheet.getDueDate(), "yyyy-MM-dd HH:mm:ss", sg)
            entity.completedDate = DateUtils.parseToEpochSeconds(worksheet.getCompletedDate(), "yyyy-MM-dd HH:mm:ss", sg)
            entity.dateUpdate = DateUtils.parseToEpochSeconds(worksheet.getDateUpdate(), "yyyy-MM-dd HH:mm:ss", sg)
            entity.accessStartDate = DateUtils.parseToEpochSeconds(worksheet.getStartDate(), "yyyy-MM-dd HH:mm:ss", sg)
            entity.accessEndDate = DateUtils.parseToEpochSeconds(worksheet.getEndDate(), "yyyy-MM-dd HH:mm:ss", sg)
            return entity
        }
    }
}
