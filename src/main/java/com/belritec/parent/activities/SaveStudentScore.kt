package com.belritec.parent.activities

import app.database.model.WorksheetResultEntity
import app.model.StudentScore
import app.util.DateUtils
import com.belritec.parent.database.entity.WorksheetResultEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the student's score into the local database.
 *
 * This function performs the following steps:
 * 1. Retrieves the worksheet result DAO from the provided `KotlinWorksheetResultActivity`.
 * 2. Converts the start and end dates (format "yyyy-MM-dd").
 * 3. Queries the database for an existing worksheet result entity that matches the user ID, subject ID,
 *    start date, and end date.
 * 4. If the entity doesn't exist, it creates a new one and sets its properties from the `studentScore` object.
 * 5. If the entity already exists, it updates its properties from the `studentScore` object.
 * 6. Converts the topic score before storing it.
 * 7. Inserts or updates the worksheet result entity in the database.
 *
 * @param activity The activity context where this operation is invoked.
 * @param studentScore The student's score data to be saved.
 */
suspend fun SaveStudentScore(activity: KotlinWorksheetResultActivity, studentScore: StudentScore) {
  // The query, the JSON conversion and the insert or update all run on the default dispatcher, off
  // the main thread.
  withContext(Dispatchers.Default) {
    val attemptDao = activity.mWsResultDao

    val userId = activity.userId.toInt()
    val subjectId = activity.subjectId.toInt()
    // Both dates are stored as epoch seconds in the default time zone, so the lookup below only
    // matches rows saved with the same zone.
    val epochStartDate = DateUtils.parseToEpochSeconds(activity.startDate, "yyyy-MM-dd", DateUtils.getDefaultTimeZone())
    val epochEndDate = DateUtils.parseToEpochSeconds(activity.endDate, "yyyy-MM-dd", DateUtils.getDefaultTimeZone())

    var worksheetResultEntity: WorksheetResultEntity? = null
    val worksheetResultQuery = attemptDao.worksheetResultDao.queryBuilder()
    worksheetResultQuery.where(WorksheetResultEntityDao.Properties.UserId.eq(userId),
                               WorksheetResultEntityDao.Properties.SubjectId.eq(subjectId),
                               WorksheetResultEntityDao.Properties.StartDate.eq(epochStartDate),
                               WorksheetResultEntityDao.Properties.EndDate.eq(epochEndDate))
    val worksheetResultList = worksheetResultQuery.list()

    // When several rows match, only the first one is reused and updated; the others stay as they
    // are.
    if (worksheetResultList != null && worksheetResultList.size > 0) {
      worksheetResultEntity = worksheetResultList[0]
    }

    // Insert when no row exists for this user, subject and date range, otherwise update that row,
    // so saving twice for one key does not add a second row.
    if (worksheetResultEntity == null) {
      worksheetResultEntity = WorksheetResultEntity()
      worksheetResultEntity.userId = userId
      worksheetResultEntity.subjectId = subjectId
      worksheetResultEntity.startDate = epochStartDate
      worksheetResultEntity.endDate = epochEndDate
      worksheetResultEntity.score = studentScore.studentScore!!
      worksheetResultEntity.average = studentScore.averageScore!!
      worksheetResultEntity.maxScore = studentScore.maxScore!!
      worksheetResultEntity.worksheets = studentScore.worksheetList
      // Topic scores are kept as one JSON string, serialized with the DAO's Gson instance.
      val topicScoreList: String = attemptDao.gson.toJson(studentScore.topicScore)
      worksheetResultEntity.topics = topicScoreList
      attemptDao.worksheetResultDao.insert(worksheetResultEntity)
    } else {
      worksheetResultEntity.score = studentScore.studentScore!!
      worksheetResultEntity.average = studentScore.averageScore!!
      worksheetResultEntity.maxScore = studentScore.maxScore!!
      worksheetResultEntity.worksheets = studentScore.worksheetList
      val topicScoreList: String = attemptDao.gson.toJson(studentScore.topicScore)
      worksheetResultEntity.topics = topicScoreList
      attemptDao.worksheetResultDao.update(worksheetResultEntity)
    }
  }
}
