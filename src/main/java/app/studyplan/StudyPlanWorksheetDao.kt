/*
 * Changes single worksheet rows in STUDY_PLAN_WORKSHEET_ENTITY with raw SQL, run on the database
 * behind the session's worksheet DAO instead of through entity objects. Each update matches on
 * STUDY_PLAN_WORKSHEET_ID and then clears every session cache, so entities loaded later are read
 * fresh from the table.
 */
package app.studyplan

import com.belritec.parent.config.App

class StudyPlanWorksheetDao(private val app: App) {
    private val worksheetDao = app.daoSession.studyPlanWorksheetDao

    fun updateName(wsId: String, wsName: String) {
        var updateSQL = " update STUDY_PLAN_WORKSHEET_ENTITY "
        updateSQL += " set WORKSHEET_NAME = ? "
        updateSQL += " where STUDY_PLAN_WORKSHEET_ID = ? "
        worksheetDao.database.execSQL(updateSQL, arrayOf<Any>(wsName, wsId))
        // the raw update bypasses the session, so drop its cached entities
        app.daoSession.clearCaches()
    }
    fun updateDueDate(wsId: String, newDueDate: String, newState: Int?, completeStatus: Int?) {
        var updateSQL = " update STUDY_PLAN_WORKSHEET_ENTITY "
        updateSQL += " set DUE_DATE = ? "
        if (newState != null) {
            // STATE and COMPLETE_STATUS are written only when newState is non-null; their values
            // go into the SQL text itself, so the bind array keeps exactly two entries.
            updateSQL += " , STATE = $newState, COMPLETE_STATUS = $completeStatus "
        }
        updateSQL += " where STUDY_PLAN_WORKSHEET_ID = ?"
        // The bind order must follow the placeholders: the due date fills SET and the id fills
        // WHERE.
        worksheetDao.database.execSQL(updateSQL, arrayOf<Any>(newDueDate, wsId))
        app.daoSession.clearCaches()
    }

}
