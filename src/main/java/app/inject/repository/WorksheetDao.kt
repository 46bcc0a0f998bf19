/*
 * Stores and reads worksheet rows in the local WORKSHEET_ENTITY table through the greenDAO DAO of
 * the app's shared session. updateDueDate and updateName run hand-built SQL and then clear the
 * session caches, while replaceWorksheets and deleteBySubject use greenDAO writes. The list
 * queries convert entities with toModel, and toEntity does the reverse for API items, keeping
 * yyyy-MM-dd HH:mm:ss date strings as epoch numbers.
 */
package app.inject.repository

import android.database.Cursor
import app.logging.Logger
import app.model.WorksheetItem
import app.database.model.WorksheetEntity
import app.database.model.AppDaoSession
import app.util.DateUtils
import app.util.NumberParser
import com.belritec.parent.config.App
import com.belritec.parent.database.entity.WorksheetEntityDao
import java.util.LinkedList

class WorksheetDao(app: App) {
    private val app: App
    private val daoSession: AppDaoSession
    private val worksheetEntityDao: WorksheetEntityDao

    init {
        this.app = app
        worksheetEntityDao = app.daoSession.worksheetEntityDao
        daoSession = app.daoSession
    }

    /**
     * Sets the due date of one user's worksheet, and also its state and completed status only when
     * state is non-null. The numbers go into the SQL text, while the ids are bound as ? arguments.
     * For example, dueDate 500, state 2 and completedStatus 1 give set DUE_DATE = 500 , STATE = 2,
     * COMPLETED_STATUS = 1.
     */
    fun updateDueDate(userId: String, wsId: String, dueDate: Int, state: Int?, completedStatus: Int?) {
        var sql = "update WORKSHEET_ENTITY  set DUE_DATE = " + dueDate + " "
        sql = if (state != null) {
            sql + ", STATE = " + state + ", COMPLETED_STATUS = " + completedStatus
        } else {
            sql
        }
        sql += " where USER_ID = ? " +
                " and WORKSHEET_ID = ? "
        worksheetEntityDao.database.execSQL(sql, arrayOf<Any>(userId, wsId))
        // execSQL bypasses greenDAO's entity cache, so cached objects would keep their old values;
        // clearing the caches makes the next query reload from the table.
        daoSession.clearCaches()
    }

    fun updateName(userId: String, wsId: String, updatedName: String) {
        // Doubles each single quote so the name stays inside the quoted literal below, e.g. A's
        // becomes 'A''s'.
        val safeUpdatedName = updatedName.replace("'", "''")
        val sql = "update WORKSHEET_ENTITY " +
                " set NAME = '" + safeUpdatedName + "' " +
                " where USER_ID = ? " +
                " and WORKSHEET_ID = ? "
        worksheetEntityDao.database.execSQL(sql, arrayOf<Any>(userId, wsId))
        daoSession.clearCaches()
    }

    /**
     * Formats the newest DATE_UPDATE of this user's rows in the subject, in the zone from
     * DateUtils.getSingaporeTimeZone(). Query errors are printed and treated as no rows.
     */
    fun getLastUpdateDate(userId: String, subjectId: String): String {
        var cursor: Cursor? = null
        var lastUpdate = 0
        try {
            val variant = " SELECT MAX(DATE_UPDATE)  FROM WORKSHEET_ENTITY  WHERE SUBJECT_ID=? AND USER_ID=? "
            cursor = worksheetEntityDao.database.rawQuery(variant, arrayOf(subjectId, userId))
            // MAX over no rows still returns one row holding NULL, which getInt reads as 0, so
            // epoch 0 is what gets formatted in that case.
            if (cursor!!.moveToNext()) {
                lastUpdate = cursor.getInt(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null)
                cursor.close()
        }
        return DateUtils.formatEpoch(lastUpdate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
    }

    /**
     * The where conditions and the status 1 or -1 OR group are ANDed together. keyword enters the
     * LIKE pattern unchanged, so an empty keyword matches every name and any % or _ in it acts as
     * a wildcard. There is no paging.
     */
    fun searchWorksheets(userId: String, subjectId: String, keyword: String): ArrayList<WorksheetItem> {
        val q = worksheetEntityDao.queryBuilder()
        q.where(WorksheetEntityDao.Properties.UserId.eq(userId),
                        WorksheetEntityDao.Properties.SubjectId.eq(subjectId),
                        WorksheetEntityDao.Properties.Name.like("%$keyword%"))
                .whereOr(WorksheetEntityDao.Properties.Status.eq(1),
                        WorksheetEntityDao.Properties.Status.eq(-1))
                .orderAsc(WorksheetEntityDao.Properties.Name)
                .orderAsc(WorksheetEntityDao.Properties.DueDate)
                .orderDesc(WorksheetEntityDao.Properties.CompletedDate)
        val result = q.list()
        val worksheetItems = ArrayList<WorksheetItem>()
        result.mapTo(worksheetItems) { toModel(it) }
        return worksheetItems
    }

    /**
     * Returns one page of the user's worksheets in the subject with status 1 or -1.
     * CompletedStatus must be non-zero when isCompletedWorksheets is true, and zero otherwise.
     */
    fun getWorksheetsBySubject(userId: String, subjectId: String, isCompletedWorksheets: Boolean, offset: Int, limit: Int): ArrayList<WorksheetItem> {
        val q = worksheetEntityDao.queryBuilder()
        q.where(WorksheetEntityDao.Properties.UserId.eq(userId),
                        WorksheetEntityDao.Properties.SubjectId.eq(subjectId))
                .whereOr(WorksheetEntityDao.Properties.Status.eq(1),
                        WorksheetEntityDao.Properties.Status.eq(-1))
        // Completed lists put the latest completion first and pending lists the earliest due date
        // first; name breaks ties in both.
        if (isCompletedWorksheets)
            q.where(WorksheetEntityDao.Properties.CompletedStatus.notEq(0))
                    .orderDesc(WorksheetEntityDao.Properties.CompletedDate)
                    .orderAsc(WorksheetEntityDao.Properties.Name)
        else
            q.where(WorksheetEntityDao.Properties.CompletedStatus.eq(0))
                    .orderAsc(WorksheetEntityDao.Properties.DueDate)
                    .orderAsc(WorksheetEntityDao.Properties.Name)
        // For example, offset 20 with limit 10 returns rows 21 to 30 of the sorted result;
        // greenDAO accepts an offset only together with a limit.
        q.offset(offset).limit(limit)
        val result = q.list()
        val worksheetItems = ArrayList<WorksheetItem>()
        result.mapTo(worksheetItems) { toModel(it) }
        return worksheetItems
    }

    fun deleteBySubject(userId: String, subjectId: String) {
        val deleteQuery = worksheetEntityDao.queryBuilder()
        deleteQuery.where(WorksheetEntityDao.Properties.UserId.eq(userId))
        deleteQuery.where(WorksheetEntityDao.Properties.SubjectId.eq(subjectId))
        val bd = deleteQuery.buildDelete()
        // The bulk DELETE leaves cached entities in place, so detachAll empties the identity
        // scope; otherwise later loads could return objects for deleted rows.
        bd.executeDeleteWithoutDetachingEntities()
        worksheetEntityDao.detachAll()
    }

    /**
     * Synchronized per instance, so batches written through one DAO never interleave. All items
     * are converted first and then written in one transaction; a null required field or a database
     * error is logged and gives false. Rows missing from newWorksheets are not deleted.
     */
    @Synchronized
    fun replaceWorksheets(userId: String, subjectId: String, newWorksheets: List<WorksheetItem>): Boolean {
        var result: Boolean
        try {
            val entities = LinkedList<WorksheetEntity>()
            newWorksheets.mapTo(entities) {
                toEntity(it, userId, subjectId)
            }

            val entityDao = worksheetEntityDao
            entityDao.insertOrReplaceInTx(entities)
            result = true
        } catch (e: Exception) {
            Logger.error("Error: " + e.localizedMessage)
            result = false
        }

        return result
    }

    /**
     * Fields read with !! throw NullPointerException when the item lacks them, which
     * replaceWorksheets reports as false.
     */
    fun toEntity(model: WorksheetItem, userId: String, subjectId: String): WorksheetEntity {
        val entity = WorksheetEntity()
        // The local key is not taken from the item; wsId is kept in worksheetId instead.
        entity.id = null
        entity.worksheetId = model.wsId
        entity.name = model.name!!
        entity.subjectId = subjectId
        entity.userId = userId
        entity.totalAssigned = model.totalAssigned
        entity.totalCompleted = model.totalCompleted
        entity.state = model.state!!
        entity.stateName = model.stateName
        // Date strings are parsed as yyyy-MM-dd HH:mm:ss in the zone from
        // DateUtils.getSingaporeTimeZone().
        entity.dueDate = DateUtils.parseToEpochSeconds(model.dueDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        entity.dateUpdate = DateUtils.parseToEpochSeconds(model.dateUpdate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        entity.dateAdded = DateUtils.parseToEpochSeconds(model.dateAdded, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        entity.totalQuestionNumber = model.totalQuestions!!
        entity.moduleCode = model.moduleCode!!
        entity.progress = model.progress!!
        entity.typeSetDate = DateUtils.parseToEpochSeconds(model.typeSetDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        // Every stored item gets canResubmit 1, whatever the API sent.
        entity.canResubmit = 1
        // Kept as text, e.g. 3 becomes the text 3; toModel parses it back with
        // NumberParser.parseInt.
        entity.numberSubmission = "" + model.numberSubmission
        entity.duration = model.duration!!
        entity.category = model.category!!
        entity.imageUrl = model.imageUrl!!
        entity.recommendedLessonTitle = model.recommendedLessonTitle!!
        entity.withQuestionProgress = model.withQuestionProgress!!
        entity.completedStatus = model.completedStatus!!
        entity.status = model.status!!
        entity.completedDate = DateUtils.parseToEpochSeconds(model.completedDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        entity.lastAssignedDate = DateUtils.parseToEpochSeconds(model.lastAssignedDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone())
        entity.homeAssignmentUrl = model.homeAssignmentUrl
        entity.isHighlightComplete = model.isHighlightComplete
        // List fields that WORKSHEET_ENTITY has columns for (marks, bubbles, kind, preset).
        entity.markAwarded = model.markAwarded
        entity.markTotalCount = model.totalMark
        entity.bubblyReward = model.bubblyReward
        // A null type or preset is stored as 0.
        entity.type = model.type ?: 0
        entity.isPresetWorksheet = model.preset ?: 0
        return entity
    }

    /**
     * Epoch seconds are formatted back to the same pattern using DateUtils.getDefaultTimeZone().
     */
    fun toModel(entity: WorksheetEntity): WorksheetItem {
        // Mirrors toEntity, except that priority is read here and canResubmit is not.
        val model = WorksheetItem()

        model.wsId = entity.worksheetId
        model.name = entity.name
        model.totalAssigned = entity.totalAssigned
        model.totalCompleted = entity.totalCompleted
        model.state = entity.state
        model.stateName = entity.stateName
        model.priority = entity.priority
        model.dateUpdate = DateUtils.formatEpoch(entity.dateUpdate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
        model.dueDate = DateUtils.formatEpoch(entity.dueDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
        model.dateAdded = DateUtils.formatEpoch(entity.dateAdded, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
        model.stateName = entity.stateName
        model.totalQuestions = entity.totalQuestionNumber
        model.moduleCode = entity.moduleCode
        model.progress = entity.progress
        model.numberSubmission = NumberParser.parseInt(entity.numberSubmission)
        model.duration = entity.duration
        model.category = entity.category
        model.imageUrl = entity.imageUrl
        model.recommendedLessonTitle = entity.recommendedLessonTitle
        model.withQuestionProgress = entity.withQuestionProgress
        model.completedStatus = entity.completedStatus
        model.status = entity.status
        model.completedDate = DateUtils.formatEpoch(entity.completedDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
        model.lastAssignedDate = DateUtils.formatEpoch(entity.lastAssignedDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
        model.homeAssignmentUrl = entity.homeAssignmentUrl
        model.isHighlightComplete = entity.isHighlightComplete
        model.markAwarded = entity.markAwarded
        model.totalMark = entity.markTotalCount
        model.bubblyReward = entity.bubblyReward
        model.type = entity.type
        model.preset = entity.isPresetWorksheet
        return model
    }
}
