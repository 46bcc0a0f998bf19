/*
 * Stores personalised revisions and their questions through greenDAO, then reads them back for one
 * user and subject. saveRevisions writes the revision rows, replaces each revision's
 * question-detail links and upserts the question rows. The read methods split revisions by
 * comparing bubble expiry with the current UTC epoch second. A revision counts as pending while it
 * is unexpired and has no worksheet id, and updateWorksheetId sets or clears that id.
 */
package app.data.dao

import android.content.Context
import app.database.model.AppDaoSession
import app.database.model.Revision
import app.database.model.RevisionQuestionDetailEntity
import app.database.model.RevisionQuestionEntity
import app.model.PersonalisedRevTopic
import app.model.PersonalisedRevision
import app.model.ScanSettings
import app.util.DateUtils
import com.belritec.parent.database.entity.RevisionEntityDao
import com.belritec.parent.database.entity.RevisionQuestionDetailEntityDao
import com.belritec.parent.database.entity.RevisionQuestionEntityDao
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.greendao.query.WhereCondition
import timber.log.Timber

class RevisionStore(
    private val session: AppDaoSession,
    private val context: Context
) {

    private val revisionDao: RevisionEntityDao = session.revisionEntityDao
    private val revisionQuestionDao: RevisionQuestionEntityDao = session.revisionQuestionEntityDao
    private val revisionQuestionDetailDao: RevisionQuestionDetailEntityDao = session.revisionQuestionDetailEntityDao


    fun saveRevisions(
        list: List<PersonalisedRevision>,
        studentId: String,
        subjectId: String
    ): Boolean {

        val gson = Gson()

        try {
            // Dates are parsed in the Singapore time zone into epoch seconds, the unit the queries
            // below compare against getUtcEpochSeconds.
            list.forEach { qr ->
                val revision = Revision(
                    qr.personalisedRevisionId, studentId,
                    subjectId,
                    qr.bubbles,
                    DateUtils.parseToEpochSeconds(qr.groupDate, "yyyy-MM-dd", DateUtils.getSingaporeTimeZone()),
                    DateUtils.parseToEpochSeconds(qr.bubblesExpiryDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone()),
                    qr.timeLimit.toInt(),
                    qr.totalMarks,
                    qr.totalTopics,
                    gson.toJson(qr.topics),
                    qr.otherWeight,
                    qr.worksheetId
                )
                // insertOrReplace lets a revision that is sent again overwrite the stored row with
                // the same key instead of failing.
                revisionDao.insertOrReplace(revision)

                // save question
                val deleteBuilder = revisionQuestionDetailDao.queryBuilder()
                // Detail rows are built with a null id, so without this delete each save would add
                // another set of links. Clearing them first leaves only the questions in this
                // payload.
                deleteBuilder.where(
                    RevisionQuestionDetailEntityDao.Properties.RevisionId.eq(qr.personalisedRevisionId as Any),
                    *emptyArray<WhereCondition>()
                )
                deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities()

                qr.questions.forEach { q ->
                    val qe = RevisionQuestionEntity(
                        q.partId,
                        gson.toJson(q.topicNames),
                        q.psle.toInt(),
                        q.correctness,
                        q.userNumber
                    )
                    // The question row is upserted on its own, and the detail row below links its
                    // partId to this revision.
                    revisionQuestionDao.insertOrReplace(qe)

                    val qes = RevisionQuestionDetailEntity(
                        null,
                        DateUtils.parseToEpochSeconds(
                            q.attemptDate,
                            "yyyy-MM-dd HH:mm:ss",
                            DateUtils.getSingaporeTimeZone()
                        ),
                        qr.personalisedRevisionId,
                        q.partId
                    )
                    revisionQuestionDetailDao.insertOrReplace(qes)
                }
            }
            // Reached only when every revision and question was written. Any exception is logged
            // and the method returns false.
            return true

        } catch (e: Exception) {
            Timber.e("Error: " + e.message)
        }

        return false
    }

    /**
     * Among this user's revisions for the subject whose bubble expiry is at or before now, picks
     * the one with the newest group date, or returns null if there is none. An expiry exactly
     * equal to now matches both this and the pending filter.
     */
    fun getLatestRevision(subjetcId: String, userId: String): Revision? {

        val qb = revisionDao.queryBuilder()
        qb.where(
            RevisionEntityDao.Properties.UserId.eq(userId as Any),
            RevisionEntityDao.Properties.SubjectId.eq(subjetcId as Any),
            RevisionEntityDao.Properties.BubblesExpiryDate.le(DateUtils.getUtcEpochSeconds())
        )
        qb.orderDesc(RevisionEntityDao.Properties.GroupDate)
        qb.limit(1)
        val listRevision = qb.list() as List<Revision>

        if (listRevision.isNotEmpty()) {
            return listRevision[0]
        }

        return null
    }

    /**
     * Builds display settings for pending revisions (unexpired, no worksheet), oldest group date
     * first. countPendingRevisions uses the same filter, so its count matches this list's size
     * when both run in the same second.
     */
    fun getRevisionItems(subjetcId: String, userId: String): ArrayList<ScanSettings> {
        val qb = revisionDao.queryBuilder()
        qb.where(
            RevisionEntityDao.Properties.UserId.eq(userId as Any),
            RevisionEntityDao.Properties.SubjectId.eq(subjetcId as Any),
            RevisionEntityDao.Properties.BubblesExpiryDate.ge(DateUtils.getUtcEpochSeconds()),
            RevisionEntityDao.Properties.WorksheetId.isNull()
        )
        qb.orderAsc(RevisionEntityDao.Properties.GroupDate)
        val listRevision = qb.list() as List<Revision>

        val resultList = ArrayList<ScanSettings>()

        val now = Calendar.getInstance()

        // The year is read before the same Calendar is reused for each expiry below, so it stays
        // the current year.
        val currentYear = now.get(Calendar.YEAR)

        val gson = Gson()

        listRevision.forEach { rv ->

            val revisionSetting = ScanSettings()

            revisionSetting.id = rv.revisionId

            now.timeInMillis = rv.bubblesExpiryDate * 1000L

            // Expiries in the current year leave out the year ("dd MMM"), and others add a
            // two-digit year ("dd MMM yy"). The Calendar uses the device's default time zone, not
            // the Singapore zone used when saving.
            if (currentYear == now.get(Calendar.YEAR)) {
                revisionSetting.expiryDate = DateUtils.formatDate(context, now.time, "dd MMM")
            } else {
                revisionSetting.expiryDate = DateUtils.formatDate(context, now.time, "dd MMM yy")
            }


            revisionSetting.totalMarks = rv.totalMarks
            // Non-numeric text becomes 0: "12" gives 12 and "abc" gives 0.
            revisionSetting.bubbles = rv.bubbles.toIntOrNull() ?: 0

            val topics =
                gson.fromJson<List<PersonalisedRevTopic>>(rv.topTopics, RevisionListType().type)

            revisionSetting.topicCount = topics.size

            // Joins the names as "A, B, " and then drops the trailing comma and space to give "A,
            // B". An empty topic list leaves "" and skips the trim.
            var topicName = ""
            topics.forEach { tp ->
                topicName = topicName + tp.name + ", "
            }

            if (topicName.isNotEmpty()) {
                topicName = topicName.substring(0, topicName.length - 2)
            }

            revisionSetting.topicNames = topicName

            // get total number question
            val sql =
                "SELECT COUNT(*)  FROM REVISION_QUESTION_ENTITY Q  INNER JOIN REVISION_QUESTION_DETAIL_ENTITY D ON Q.PART_ID = D.PART_ID  WHERE D.REVISION_ID = ? "
            // COUNT(*) returns one row, so the loop keeps that value, and count stays 0 if no row
            // comes back.
            val c = revisionQuestionDao.database.rawQuery(sql, arrayOf(rv.revisionId))
            var count = 0
            while (c.moveToNext()) {
                count = c.getInt(0)
            }
            c.close()

            revisionSetting.totalQuestions = count

            revisionSetting.questionCount = revisionSetting.totalQuestions

            resultList.add(revisionSetting)
        }

        return resultList
    }

    /**
     * Looks up the revision by id and rewrites it with the new worksheet id, and an unknown id
     * does nothing. A non-null id removes the revision from the pending list and count, and null
     * restores it if it is still unexpired.
     */
    fun updateWorksheetId(revisionId: String, worksheetId: String?) {

        val qb = revisionDao.queryBuilder()
        qb.where(
            RevisionEntityDao.Properties.RevisionId.eq(revisionId as Any),
            *emptyArray<WhereCondition>()
        )
        val listRevision = qb.list() as List<Revision>

        if (listRevision.isNotEmpty()) {
            val rn = listRevision[0]
            rn.worksheetId = worksheetId
            revisionDao.insertOrReplace(rn)
        }
    }

    /**
     * Same conditions as getRevisionItems, counted without loading the rows.
     */
    fun countPendingRevisions(subjetcId: String, userId: String): Int {

        val qb = revisionDao.queryBuilder()
        qb.where(
            RevisionEntityDao.Properties.UserId.eq(userId as Any),
            RevisionEntityDao.Properties.SubjectId.eq(subjetcId as Any),
            RevisionEntityDao.Properties.BubblesExpiryDate.ge(DateUtils.getUtcEpochSeconds()),
            RevisionEntityDao.Properties.WorksheetId.isNull()
        )

        // runs a COUNT(*) query from the builder's table and conditions
        val count = qb.count()

        return count.toInt()
    }
}
