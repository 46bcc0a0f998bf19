/*
 * Reads and syncs the SUBJECT_ENTITY table for one parent through the app's DAO session.
 * listStudents runs a raw query and maps each row by column position into WorksheetSummary
 * objects. saveSubjects makes the stored rows match a new list: matching rows are updated,
 * unmatched incoming items are inserted, and stored rows that no longer appear are deleted. Both
 * methods catch every exception and report failure through their return value.
 */
package app.subject

import com.belritec.parent.config.App
import com.belritec.parent.database.entity.SubjectEntityDao
import app.database.model.Subject
import app.model.StudentSubject
import app.model.WorksheetSummary
import android.database.Cursor
import timber.log.Timber

class SubjectDao (private val app: App) {
    private val daoSession = app.daoSession
    /**
     * The session may be null, so this DAO may be null too, and every call on it uses ?. and is
     * skipped silently in that case.
     */
    private val subjectEntityDao = daoSession?.subjectDao

    fun listStudents(userId: String): ArrayList<WorksheetSummary> {

        val list: ArrayList<WorksheetSummary> = arrayListOf()
        var c: Cursor? = null
        try {
            val selectSQL = StringBuilder()
            // DISTINCT returns one row per student even when that student has several subjects.
            selectSQL.append(" SELECT DISTINCT S.PARENT_ID, S.STUDENT_ID, S.STUDENT_NAME, S.LEVEL_ID, S.GENDER, S.BUBBLE_VALUE ")
            selectSQL.append(" FROM SUBJECT_ENTITY AS S ")
            selectSQL.append(" WHERE S.PARENT_ID = ? ")

            c = daoSession?.database?.rawQuery(selectSQL.toString(), arrayOf(userId))

            // If the cursor is null, !! throws, the catch below logs it, and an empty list is
            // returned.
            while (c?.moveToNext()!!) {
                // Columns are read by their position in the SELECT: PARENT_ID goes to id,
                // STUDENT_ID to date, STUDENT_NAME to description, LEVEL_ID to label, GENDER to
                // note and BUBBLE_VALUE to score.
                val assignment = WorksheetSummary().apply {
                    id = c.getString(0)
                    date = c.getString(1)
                    description = c.getString(2)
                    label = c.getString(3)
                    note = c.getString(4)
                    score = c.getInt(5)
                }
                list.add(assignment)
            }
        } catch (e: Exception) {
            // Errors are only logged, and the rows mapped before the failure are still returned.
            Timber.e("Error get list student: ${e.message}")
        } finally {
            c?.close()
        }
        return list
    }

    /**
     * Returns true after the sync completes and false on any exception; the exception is not
     * rethrown.
     */
    fun saveSubjects(parentId: String?, subjects: List<StudentSubject>): Boolean {
        try {
            var origin: MutableList<Subject>? = null
            if (parentId != null) {
                // If parentId is null, origin stays null, so every incoming subject is inserted
                // and nothing is updated or deleted.
                origin = subjectEntityDao?.queryBuilder()?.where(SubjectEntityDao.Properties.ParentId.eq(parentId))?.list() ?: ArrayList()
            }
            val stayedRows = ArrayList<Subject>()
            for (subject in subjects) {
                var found = false
                val studentId = subject.studentId
                val studentName = subject.studentName
                val levelId = subject.levelId
                val subjectId = subject.subjectId
                val subjectCode = subject.subjectCode
                val subjectName = subject.subjectName
                val color = subject.color
                val dateCreated = subject.dateCreated
                val gender = subject.gender
                val bubbleValue = subject.bubbleValue
                if (origin != null) {
                    for (subject in origin) {
                        // A stored row matches only when both subjectId and studentId are non-null
                        // and equal; only the first match is updated.
                        if (subjectId != null && subjectId == subject.subjectId
                            && studentId != null && studentId == subject.studentId
                        ) {
                            subject.studentName = studentName
                            subject.levelId = levelId
                            subject.dateCreated = dateCreated
                            subject.subjectCode = subjectCode
                            subject.subjectName = subjectName
                            subject.color = color
                            subject.gender = gender
                            subject.bubbleValue = bubbleValue
                            subjectEntityDao?.update(subject)
                            // Rows kept here are protected from the delete pass below. Example: if
                            // stored rows are A and B and the input holds A and C, then A is
                            // updated, C is inserted and B is deleted.
                            stayedRows.add(subject)
                            found = true
                            break
                        }
                    }
                }
                if (!found) {
                    val subjectEntity = Subject()
                    // The new entity gets a null id, so it is not tied to any existing stored key.
                    subjectEntity.id = null
                    subjectEntity.parentId = parentId
                    subjectEntity.studentId = studentId
                    subjectEntity.studentName = studentName
                    subjectEntity.subjectId = subjectId
                    subjectEntity.levelId = levelId
                    subjectEntity.dateCreated = dateCreated
                    subjectEntity.subjectCode = subjectCode
                    subjectEntity.subjectName = subjectName
                    subjectEntity.color = color
                    subjectEntity.gender = gender
                    subjectEntity.bubbleValue = bubbleValue
                    subjectEntityDao?.insertOrReplace(subjectEntity)
                }
            }
            // if exist item in origin but not in new data => delete it
            origin?.forEach { subject ->
                if (stayedRows.none { it.id == subject.id }) {
                    // Rows inserted during this call are never in origin, so this pass never
                    // deletes them.
                    subjectEntityDao?.delete(subject)
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
