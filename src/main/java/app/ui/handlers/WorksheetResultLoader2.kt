/*
 * Loads a stored worksheet result from the local database and then shows it. On
 * Dispatchers.Default it parses the activity's user and subject ids and its yyyy-MM-dd start and
 * end dates to epoch seconds, queries for an entity matching all four, and copies the first match
 * into a WorksheetResult; back on the caller's context it stores any result on the activity and
 * calls showResults.
 */
package app.ui.handlers

import app.data.dao.RecordListToken
import app.model.WorksheetResult
import app.util.DateUtils
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import com.belritec.parent.database.entity.WorksheetResultEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksheetResultLoader2(private val activity: KotlinWorksheetResultActivity) {
    suspend fun load() {
        val worksheetResult = withContext(Dispatchers.Default) {
            val resultDao = activity.mWsResultDao
            // Integer.parseInt throws NumberFormatException for a non-numeric id, which propagates
            // out of load.
            val userId = Integer.parseInt(activity.userId)
            val subjectId = Integer.parseInt(activity.subjectId)
            val startDate = DateUtils.parseToEpochSeconds(activity.startDate, "yyyy-MM-dd", DateUtils.getDefaultTimeZone())
            val endDate = DateUtils.parseToEpochSeconds(activity.endDate, "yyyy-MM-dd", DateUtils.getDefaultTimeZone())
            // Stored result for this user, subject and date range
            val queryBuilder = resultDao.worksheetResultDao.queryBuilder()
            queryBuilder.where(
                WorksheetResultEntityDao.Properties.UserId.eq(userId),
                WorksheetResultEntityDao.Properties.SubjectId.eq(subjectId),
                WorksheetResultEntityDao.Properties.StartDate.eq(startDate),
                WorksheetResultEntityDao.Properties.EndDate.eq(endDate)
            )
            val list = queryBuilder.list()
            // When several rows match, only the first is used; a null or empty list yields null.
            if (list != null && list.size > 0) {
                val entity = list[0]
                val result = WorksheetResult()
                result.score = entity.score.toString()
                result.averageScore = entity.average.toString()
                result.maxScore = entity.maxScore.toString()
                // Topics are stored as JSON text and decoded with the DAO's Gson, using the type
                // from RecordListToken.
                result.topics = resultDao.gson.fromJson(entity.topics, RecordListToken(resultDao).type)
                result.questionList = entity.questions
                result.worksheetList = entity.worksheets
                result
            } else {
                null
            }
        }
        
        worksheetResult?.let { result ->
            activity.worksheetResult = result
        }
        
        // Runs whether or not a row was found; with none, the activity keeps its previous
        // worksheetResult.
        KotlinWorksheetResultActivity.showResults(activity)
    }
}
