/*
 * Stores one study plan per student and subject across four tables (plan, week, topic and
 * worksheet) and reads each week's topics and worksheets back. saveStudyPlan first calls
 * clearStudyPlan, then maps the response's weeks to records with the private StudyPlanWeek
 * extensions and writes them in one transaction. clearStudyPlan finds the plan's week IDs through
 * the join in getWeekRecords and deletes children before the plan. The plan is kept in a
 * ChapterRecord whose title, author, category, chapter, page and sequence carry the plan ID,
 * dates, scores and quarter, a mapping that LoadStudyPlan reads back. The two update methods patch
 * worksheet rows by ID with raw SQL.
 */
package app.data.dao

import com.belritec.parent.database.entity.StudyPlanEntityDao
import com.belritec.parent.database.entity.StudyPlanTopicEntityDao
import com.belritec.parent.database.entity.StudyPlanWeekEntityDao
import com.belritec.parent.database.entity.StudyPlanWorksheetEntityDao

import app.database.model.AppDaoSession
import app.database.model.ChapterRecord
import app.database.model.ItemRecord
import app.database.model.StudyPlanWeek as StudyPlanWeekRecord
import app.database.model.StudyPlanWorksheet
import app.model.StudyPlanDetailResponse
import app.model.StudyPlanTopic
import app.model.StudyPlanWeek
import app.model.StudyWorksheet

import timber.log.Timber

/**
 * DAO for study plan, write a record, read a record function.
 *
 */
class StudyPlanRepository(val database: AppDaoSession) {

    /**
     * These DAO handles are taken once from the session at construction, and every query, insert
     * and delete here goes through them or the session's database.
     */
    val studyPlanDao: StudyPlanEntityDao = database.studyPlanDao
    val studyPlanWeekDao: StudyPlanWeekEntityDao = database.studyPlanWeekDao
    val studyPlanTopicDao: StudyPlanTopicEntityDao = database.studyPlanTopicDao
    val studyPlanWorksheetDao: StudyPlanWorksheetEntityDao = database.studyPlanWorksheetDao

    /**
     * Save study plan record.
     *
     * @param  studentId    Student ID.
     * @param  subjectId    Subject ID.
     * @param  response     Study plan response.
     *
     * @return Boolean.
     */
    fun saveStudyPlan(studentId: String, subjectId: String, response: StudyPlanDetailResponse): Boolean {
        // clearStudyPlan commits in its own transaction before the new rows are prepared. Its
        // false result on failure is not checked, so saving goes on either way.
        return try {
            // remove old study plan
            clearStudyPlan(studentId, subjectId)

            // prepare study plan record
            val studyPlan = ChapterRecord()

            studyPlan.title = response.studyPlanId
            studyPlan.author = response.startDate
            studyPlan.category = response.endDate
            // Null scores are stored as 0 and a null quarter as -1; for example, goalScore null
            // and quarter 2 give chapter 0 and sequence 2.
            studyPlan.chapter = response.goalScore ?: 0
            studyPlan.page = response.maxGoalScore ?: 0
            studyPlan.sequence = response.quarter ?: -1
            // The student and subject IDs are kept on the plan row, since that pair is what
            // clearStudyPlan and LoadStudyPlan look plans up by.
            studyPlan.imageUrl = studentId
            studyPlan.description = subjectId

            // prepare record
            val studyPlanId = studyPlan.title

            // list of weeks
            val weeks = ArrayList<StudyPlanWeekRecord>()

            // list of topics
            val topics = ArrayList<ItemRecord>()

            // list of worksheets
            val worksheets = ArrayList<StudyPlanWorksheet>()

            // With no weeks in the response, only the plan row is written and the other three
            // lists stay empty.
            if (response.data != null) {
                for (week in response.data!!) {
                    // prepare week
                    weeks.add(StudyPlanWeekRecord().apply {
                        // Each week carries the plan ID held in title, which LoadStudyPlan uses to
                        // find the plan's weeks.
                        this.studyPlanId = studyPlanId
                        studyPlanWeekId = week.studyPlanWeekId
                        oW = week.weekLabel
                    })

                    // prepare topic
                    topics.addAll(week.toTopicRecords())

                    // prepare worksheet
                    worksheets.addAll(week.toWorksheetRecords())
                }
            }

            // All writes below share one transaction on the week DAO's database handle. If any
            // step throws, setTransactionSuccessful is skipped, so endTransaction in finally ends
            // the transaction without marking it successful.
            val db = studyPlanWeekDao.database
            db.beginTransaction()
            try {
                // database operation
                studyPlanDao.insertOrReplace(studyPlan)

                // Deleting by week ID before inserting removes rows for these weeks left by an
                // earlier save, even under another plan, so old topics or worksheets are not kept
                // beside the new ones. Weeks with a null ID are left out of this delete.
                val weekIds = weeks.mapNotNull { it.studyPlanWeekId }
                studyPlanWeekDao.queryBuilder().where(StudyPlanWeekEntityDao.Properties.StudyPlanWeekId.`in`(weekIds))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
                studyPlanWeekDao.insertOrReplaceInTx(weeks)

                studyPlanTopicDao.queryBuilder().where(StudyPlanTopicEntityDao.Properties.StudyPlanWeekId.`in`(weekIds))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
                studyPlanTopicDao.insertOrReplaceInTx(topics)

                studyPlanWorksheetDao.queryBuilder().where(StudyPlanWorksheetEntityDao.Properties.StudyPlanWeekId.`in`(weekIds))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
                studyPlanWorksheetDao.insertOrReplaceInTx(worksheets)

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // Rethrowing lets finally end the transaction and lets the outer catch turn the
                // failure into false.
                Timber.e("Error insert study plan week: ${e.localizedMessage}")
                throw e
            } finally {
                db.endTransaction()
            }

            // The result is true only when the transaction was marked successful.
            true
        } catch (e: Exception) {
            Timber.e("Error insert study plan weeks: ${e.localizedMessage}")
            false
        }
    }

    /**
     * Load study plan's week.
     *
     * @param  studentId   Student ID.
     * @param  subjectId   Subject ID.
     *
     * @return List of StudyPlanWeekRecord.
     */
    fun getWeekRecords(studentId: String, subjectId: String): MutableList<StudyPlanWeekRecord> {
        return try {
            // The query joins plans to weeks on STUDY_PLAN_ID to list one student and subject's
            // weeks. It reads only the row ID and week ID; the other two record fields stay null.
            val rawSql = "SELECT SPW._id, SPW.STUDY_PLAN_WEEK_ID  FROM STUDY_PLAN_ENTITY SP " +
                "INNER JOIN STUDY_PLAN_WEEK_ENTITY SPW ON SP.STUDY_PLAN_ID = SPW.STUDY_PLAN_ID " +
                " WHERE SP.STUDENT_ID = ? AND SP.SUBJECT_ID = ? "

            // The IDs are bound to the two ? placeholders in order, student first.
            val cursor = database.database.rawQuery(rawSql, arrayOf(studentId, subjectId))

            val list = mutableListOf<StudyPlanWeekRecord>()

            // use closes the cursor even if reading a row throws.
            cursor.use {
                while (cursor.moveToNext()) {
                    list.add(
                        StudyPlanWeekRecord(
                            cursor.getLong(0),
                            cursor.getString(1), null, null
                        )
                    )
                }
            }

            list
        } catch (e: Exception) {
            // On any error an empty list is returned, so clearStudyPlan then deletes no weeks,
            // topics or worksheets.
            mutableListOf()
        }
    }

    /**
     * Load study topic worksheet list by study plan week ID.
     *
     * @param  studyPlanWeekId   Study plan week ID.
     *
     * @return List of StudyWorksheet.
     */
    fun getStudyTopicWorksheets(studyPlanWeekId: String?): MutableList<StudyWorksheet>? {
        // Reads the week's rows flagged as study-topic worksheets. It returns an empty list when
        // none match and null when the query fails.
        return try {
            studyPlanWorksheetDao.queryBuilder()
                .where(
                    StudyPlanWorksheetEntityDao.Properties.StudyPlanWeekId.eq(studyPlanWeekId),
                    StudyPlanWorksheetEntityDao.Properties.IsStudyTopicWorksheet.eq(1)
                )
                .list()?.map {
                    // topicIds is stored comma-joined and split back here, dropping empty parts:
                    // "12,,7" gives [12, 7], and an empty string or null gives an empty list.
                    StudyWorksheet(
                        worksheetId = it.worksheetId,
                        worksheetName = it.worksheetName,
                        bubblyReward = it.bubblyReward,
                        completed = it.completed,
                        markAwarded = it.markAwarded,
                        totalMark = it.totalMark,
                        totalQuestion = it.totalQuestion,
                        totalAnswer = it.totalAnswer,
                        answersUnmarked = it.answersUnmarked,
                        dueDate = it.dueDate,
                        state = it.state,
                        abused = it.abused,
                        topicIds = it.topicIds?.split(",")?.filterTo(ArrayList()) { id -> id.isNotEmpty() } ?: ArrayList<String>()
                    )
                }?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Load my worksheet list by study plan week ID.
     *
     * @param  studyPlanWeekId   Study plan week ID.
     *
     * @return List of StudyWorksheet.
     */
    fun getMyWorksheets(studyPlanWeekId: String?): MutableList<StudyWorksheet>? {
        // Works like getStudyTopicWorksheets but for the IsMyWorksheet flag. Each row written by
        // toWorksheetRecords has only one of the two flags set, so a saved row appears in one list
        // only.
        return try {
            // list of my worksheets
            studyPlanWorksheetDao.queryBuilder()
                .where(
                    StudyPlanWorksheetEntityDao.Properties.StudyPlanWeekId.eq(studyPlanWeekId),
                    StudyPlanWorksheetEntityDao.Properties.IsMyWorksheet.eq(1)
                )
                .list()?.map {
                    StudyWorksheet(
                        worksheetId = it.worksheetId,
                        worksheetName = it.worksheetName,
                        bubblyReward = it.bubblyReward,
                        completed = it.completed,
                        markAwarded = it.markAwarded,
                        totalMark = it.totalMark,
                        totalQuestion = it.totalQuestion,
                        totalAnswer = it.totalAnswer,
                        answersUnmarked = it.answersUnmarked,
                        dueDate = it.dueDate,
                        state = it.state,
                        abused = it.abused,
                        topicIds = it.topicIds?.split(",")?.filterTo(ArrayList()) { id -> id.isNotEmpty() } ?: ArrayList<String>()
                    )
                }?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Load study plan week's topic by study plan week ID.
     *
     * @param  studyPlanWeekId   Study plan week ID.
     *
     * @return List of StudyPlanTopic.
     */
    fun getTopics(studyPlanWeekId: String?): MutableList<StudyPlanTopic>? {
        // Topics are ordered by Sequence, with ties broken by TopicId. The result is an empty list
        // when none match and null when the query fails.
        return try {
            studyPlanTopicDao.queryBuilder()
                .where(StudyPlanTopicEntityDao.Properties.StudyPlanWeekId.eq(studyPlanWeekId))
                .orderAsc(StudyPlanTopicEntityDao.Properties.Sequence, StudyPlanTopicEntityDao.Properties.TopicId)
                .list()?.map {
                    // Null topic IDs and sequences were saved as 0 by toTopicRecords, so they come
                    // back as 0 rather than null.
                    StudyPlanTopic(
                        studyPlanTopicId = it.typeId,
                        topicId = it.code,
                        topicName = it.slug,
                        topicLevel = it.summary,
                        sequence = it.order
                    )
                }?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Map the week's StudyPlanTopic list to ItemRecord.
     *
     * @return List of ItemRecord.
     */
    private fun StudyPlanWeek.toTopicRecords(): MutableList<ItemRecord> {
        // Builds one record per topic, tagged with this week's ID so getTopics can find it; null
        // topics give an empty list.
        val list = mutableListOf<ItemRecord>()

        // map is used only to add to list; its result is discarded.
        topics?.map {
            list.add(
                ItemRecord(
                    null,
                    it.studyPlanTopicId ?: 0,
                    studyPlanWeekId,
                    it.topicId,
                    it.topicName,
                    it.topicLevel,
                    it.sequence ?: 0
                )
            )
        }

        return list
    }

    /**
     * Map the week's StudyWorksheet lists to StudyPlanWorksheet.
     *
     * @return List of StudyPlanWorksheet.
     */
    private fun StudyPlanWeek.toWorksheetRecords(): MutableList<StudyPlanWorksheet> {
        val list = mutableListOf<StudyPlanWorksheet>()

        // A week without worksheets contributes no rows.
        if (worksheets == null) {
            return list
        }

        // Study-topic worksheets get isStudyTopicWorksheet 1 and isMyWorksheet 0. Null completed,
        // answersUnmarked, state and abused are saved as 0.
        val studyTopics = worksheets?.studyTopics?.map {
            StudyPlanWorksheet(
                worksheetId = it.worksheetId,
                studyPlanWeekId = studyPlanWeekId,
                worksheetName = it.worksheetName,
                bubblyReward = it.bubblyReward,
                completed = it.completed ?: 0,
                markAwarded = it.markAwarded,
                totalMark = it.totalMark,
                totalQuestion = it.totalQuestion,
                totalAnswer = it.totalAnswer,
                answersUnmarked = it.answersUnmarked ?: 0,
                dueDate = it.dueDate,
                state = it.state ?: 0,
                isStudyTopicWorksheet = 1,
                isMyWorksheet = 0,
                topicIds = StringBuilder().run {
                    // The topic IDs are joined with commas and the trailing comma is dropped: [12,
                    // 7] becomes "12,7," and then "12,7". A null or empty list gives an empty
                    // string, which the readers split back into an empty list.
                    it.topicIds?.map {
                        append(it).append(",")
                    }

                    if (length > 0) {
                        deleteCharAt(length - 1)
                    }

                    this.toString()
                },
                abused = it.abused ?: 0
            )
        } ?: listOf<StudyPlanWorksheet>()

        // Study-topic worksheets are added before my worksheets; a worksheet present in both lists
        // is saved as two rows.
        list.addAll(studyTopics)

        // This uses the same mapping with the flags reversed, so getMyWorksheets picks these rows
        // up.
        val myWorksheets = worksheets?.myWorksheets?.map {
            StudyPlanWorksheet(
                worksheetId = it.worksheetId,
                studyPlanWeekId = studyPlanWeekId,
                worksheetName = it.worksheetName,
                bubblyReward = it.bubblyReward,
                completed = it.completed ?: 0,
                markAwarded = it.markAwarded,
                totalMark = it.totalMark,
                totalQuestion = it.totalQuestion,
                totalAnswer = it.totalAnswer,
                answersUnmarked = it.answersUnmarked ?: 0,
                dueDate = it.dueDate,
                state = it.state ?: 0,
                isStudyTopicWorksheet = 0,
                isMyWorksheet = 1,
                topicIds = StringBuilder().run {
                    it.topicIds?.map {
                        append(it).append(",")
                    }

                    if (length > 0) {
                        deleteCharAt(length - 1)
                    }

                    this.toString()
                },
                abused = it.abused ?: 0
            )
        } ?: listOf<StudyPlanWorksheet>()

        list.addAll(myWorksheets)

        return list
    }

    /**
     * Update study plan worksheet due date.
     *
     * @param  studyPlanWorksheetId    Study plan worksheet ID.
     * @param  dueDate                 Due date.
     * @param  state                   Worksheet state.
     * @param  completeStatus          Complete status.
     **/
    fun updateWorksheetDueDate(studyPlanWorksheetId: String, dueDate: String, state: Int?, completeStatus: Int?) {
        try {
            // DUE_DATE is always set. STATE and COMPLETE_STATUS are added only when state is
            // non-null, and their values are written into the SQL text rather than bound: state 2
            // and completeStatus 1 give "set DUE_DATE = ?, STATE = 2, COMPLETE_STATUS = 1 where
            // STUDY_PLAN_WORKSHEET_ID = ?", and a null completeStatus writes COMPLETE_STATUS =
            // null.
            var rawSql = "update STUDY_PLAN_WORKSHEET_ENTITY set DUE_DATE = ?"

            if (state != null) {
                rawSql += ", STATE = ${state}, COMPLETE_STATUS = ${completeStatus}"
            }

            rawSql += " where STUDY_PLAN_WORKSHEET_ID = ?"

            // The bound values follow placeholder order: the due date first, then the worksheet
            // ID.
            studyPlanWorksheetDao.database.execSQL(rawSql, arrayOf<Any>(dueDate, studyPlanWorksheetId))
            // The raw SQL bypasses the DAOs, so the session caches are cleared to stop later DAO
            // reads returning entities with the old values.
            database.clearCaches()
        } catch (e: Exception) {
            // Failures are only logged, and the caller gets no signal.
            Timber.e("Error Update Worksheet: ${e.localizedMessage}")
        }
    }

    /**
     * Update study plan worksheet name.
     *
     * @param  studyPlanWorksheetId    Study plan worksheet ID.
     * @param  worksheetName           Worksheet Name.
     **/
    fun updateWorksheetName(studyPlanWorksheetId: String, worksheetName: String) {
        try {
            // Follows the same pattern as updateWorksheetDueDate, with the name bound as the first
            // parameter.
            var rawSql = "update STUDY_PLAN_WORKSHEET_ENTITY set WORKSHEET_NAME = ?"

            rawSql += " where STUDY_PLAN_WORKSHEET_ID = ?"

            studyPlanWorksheetDao.database.execSQL(rawSql, arrayOf<Any>(worksheetName, studyPlanWorksheetId))
            database.clearCaches()
        } catch (e: Exception) {
            Timber.e("Error Update Worksheet: ${e.localizedMessage}")
        }
    }

    /**
     * Clear snapshot study plan.
     *
     * @param studentId   Student ID.
     * @param subjectId   Subject ID.
     *
     * @return Boolean.
     */
    fun clearStudyPlan(studentId: String, subjectId: String): Boolean {
        return try {
            // get a list of week ID
            val plans = getWeekRecords(studentId, subjectId)
            val weekIds = mutableListOf<String>()

            // Weeks with a null ID are skipped, so the deletes do not match their children.
            plans.forEach {
                it.studyPlanWeekId?.let { id ->
                    weekIds.add(id)
                }
            }

            // list of plan
            val plansQueryBuilder = studyPlanDao.queryBuilder().where(
                StudyPlanEntityDao.Properties.StudentId.eq(studentId),
                StudyPlanEntityDao.Properties.SubjectId.eq(subjectId)
            )

            // The delete queries are only built here and run later, inside the transaction.
            val plansQuery = plansQueryBuilder.buildDelete()

            // list of worksheet
            val worksheetQueryBuilder = studyPlanWorksheetDao.queryBuilder().where(
                StudyPlanWorksheetEntityDao.Properties.StudyPlanWeekId.`in`(weekIds)
            )

            val worksheetQuery = worksheetQueryBuilder.buildDelete()

            // list of topic
            val topicQueryBuilder = studyPlanTopicDao.queryBuilder().where(
                StudyPlanTopicEntityDao.Properties.StudyPlanWeekId.`in`(weekIds)
            )

            val topicQuery = topicQueryBuilder.buildDelete()

            // list of week
            val weekQueryBuilder = studyPlanWeekDao.queryBuilder().where(
                StudyPlanWeekEntityDao.Properties.StudyPlanWeekId.`in`(weekIds)
            )

            val weekQuery = weekQueryBuilder.buildDelete()

            val db = studyPlanWeekDao.database
            db.beginTransaction()
            try {
                // Children are deleted first (worksheets, topics, then weeks) and the plan row
                // last, all in one transaction.
                worksheetQuery.executeDeleteWithoutDetachingEntities()
                topicQuery.executeDeleteWithoutDetachingEntities()
                weekQuery.executeDeleteWithoutDetachingEntities()
                plansQuery.executeDeleteWithoutDetachingEntities()

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Timber.e("Error clearing study plan : ${e.localizedMessage}")
                // Rethrowing means endTransaction runs without success set, and the outer catch
                // returns false.
                throw e
            } finally {
                db.endTransaction()
            }

            // The result is also true when nothing matched.
            true
        } catch (e: Exception) {
            Timber.e("Error clearing study plan : ${e.localizedMessage}")
            false
        }
    }
}
