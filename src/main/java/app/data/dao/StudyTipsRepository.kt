/*
 * Reads and replaces study tip rows through the greenDAO StudyTipsEntityDao taken from the session
 * at construction, with every operation a companion function that receives the repository as an
 * argument. listSubjects runs raw grouped SQL, and findTip filters by subject and sequence number.
 * saveStructures numbers each subject's tips from zero, then deletes that subject's old rows and
 * inserts the new ones in a single transaction, using the delete query built by querySubjectIds.
 * Database work runs on Dispatchers.IO, while entity building runs on Dispatchers.Default.
 */
package app.data.dao

import android.content.Context
import app.database.model.AppDaoSession
import app.database.model.StudyTipEntity
import app.model.StudyTipResponse
import app.util.QuoteWrapper
import com.belritec.parent.database.entity.StudyTipsEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.query.DeleteQuery
import org.greenrobot.greendao.query.WhereCondition
import timber.log.Timber

class StudyTipsRepository(
	context: Context,
	daoSession: AppDaoSession
) {
    val tipDao: StudyTipsEntityDao = daoSession.studyTipsEntityDao

    companion object {
        /**
         * Copies fields by constructor position; the row id and sequence number are not carried
         * over.
         */
        fun toResponse(tip: StudyTipEntity): StudyTipResponse {
            return StudyTipResponse(
                tip.subjectId,
                tip.tipTitle,
                tip.tipDescription
            )
        }

        // One row per subject
        suspend fun listSubjects(dao: StudyTipsRepository): List<StudyTipResponse> {
            // SQLite lets non-grouped columns appear here, taking them from one row of each group,
            // so which tip's title and description come back is not defined.
            return withContext(Dispatchers.IO) {
                val str = ("\n                        SELECT * FROM STUDY_TIPS_ENTITY \n                        GROUP BY " + StudyTipsEntityDao.Properties.SubjectId.columnName + "\n                    ")
                    .trimIndent()
                // The SQL has no placeholders, so the argument array is empty.
                val cursor = dao.tipDao.database.rawQuery(str, arrayOf<String>())
                try {
                    val arrayList = ArrayList<StudyTipResponse>()
                    while (cursor.moveToNext()) {
                        arrayList.add(
                            StudyTipResponse(
                                cursor.getString(
                                    cursor.getColumnIndex(StudyTipsEntityDao.Properties.SubjectId.columnName)
                                ),
                                cursor.getString(
                                    cursor.getColumnIndex(StudyTipsEntityDao.Properties.TipTitle.columnName)
                                ),
                                cursor.getString(
                                    cursor.getColumnIndex(StudyTipsEntityDao.Properties.TipDescription.columnName)
                                )
                            )
                        )
                    }
                    arrayList
                } finally {
                    cursor.close()
                }
            }
        }

        suspend fun findTip(dao: StudyTipsRepository, subjectId: String, sequenceId: Long): StudyTipResponse? {
            return withContext(Dispatchers.IO) {
                val queryBuilder = dao.tipDao.queryBuilder()
                queryBuilder.where(
                    StudyTipsEntityDao.Properties.SubjectId.eq(subjectId)
                )
                queryBuilder.where(
                    StudyTipsEntityDao.Properties.SequenceId.eq(sequenceId)
                )
                // The two where calls are ANDed. If several rows match, the first in list order is
                // used, and no match gives null.
                val firstOrNull = queryBuilder.list().firstOrNull()
                firstOrNull?.let { toResponse(it) }
            }
        }

        // Replaces the stored tips of the given subjects in one transaction
        suspend fun saveStructures(dao: StudyTipsRepository, map: Map<String, List<StudyTipResponse>>) {
            withContext(Dispatchers.Default) {
                // Only builds the delete query here; it runs later inside the transaction.
                val existingTips = querySubjectIds(dao, map.keys.toList())
                val list = ArrayList<StudyTipEntity>()
                for (list2 in map.values) {
                    list.addAll(
                        list2.mapIndexed { index, r2 ->
                            StudyTipEntity(
                                null,
                                index.toLong(),
                                r2.subjectId,
                                r2.tipTitle,
                                r2.tipDescription
                            )
                        }
                    )
                }
                val session = dao.tipDao.database
                withContext(Dispatchers.IO) {
                    session.beginTransaction()
                    try {
                        try {
                            // Deleting first and then inserting keeps the data from doubling. If
                            // either step throws, setTransactionSuccessful is skipped and
                            // endTransaction rolls back both, so the old tips remain. The error is
                            // only logged, so callers see no exception.
                            existingTips.executeDeleteWithoutDetachingEntities()
                            dao.tipDao.insertInTx(list)
                            session.setTransactionSuccessful()
                        } catch (e: Exception) {
                            val str = "Error: insert question structures " + e.localizedMessage
                            val objArr = arrayOf<Any?>()
                            Timber.e(str, *objArr)
                        }
                    } finally {
                        session.endTransaction()
                    }
                }
            }
        }

        /**
         * Builds a raw SQL condition of the form "<column> in (x,y)", where each id is passed
         * through QuoteWrapper(true) and the results are joined with commas.
         */
        fun querySubjectIds(dao: StudyTipsRepository, subjectId: List<String>): DeleteQuery<StudyTipEntity> {
            val queryBuilder = dao.tipDao.queryBuilder()
            val stringBuilder = StringBuilder()
            stringBuilder.append(StudyTipsEntityDao.Properties.SubjectId.columnName)
                .append(" in (")
            queryBuilder.where(
                WhereCondition.StringCondition(
                    stringBuilder
                        .append(subjectId.joinToString(",", transform = QuoteWrapper(true)))
                        .append(")")
                        .toString()
                )
            )
            // Nothing is deleted until the returned query is executed.
            return queryBuilder.buildDelete()
        }
    }
}
