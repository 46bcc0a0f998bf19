/*
 * Keeps a student's worksheets in step between a remote service and two local stores: worksheet
 * rows and study plan rows. Each suspend method runs on the IO dispatcher. The write methods first
 * require a connection, then call the remote store, and change local rows only when that call
 * returns true. Reads come from the local worksheet DAO alone, so they need no connection.
 * syncContent fills the local worksheet rows from the remote store and records a preference flag
 * so that later calls skip the download unless they are forced.
 */
package app.data.content2

import app.inject.repository.WorksheetRemote
import app.inject.repository.WorksheetRemoteImpl
import app.inject.repository.WorksheetRepository
import app.inject.repository.WorksheetRepositoryImpl
import app.studyplan.StudyPlanSource
import app.studyplan.StudyPlanSourceImpl
import app.model.Worksheet
import app.util.DateUtils
import app.util.NetworkChecker
import com.belritec.parent.config.App
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method reaches its DAOs and remote calls by casting to WorksheetRepositoryImpl,
 * StudyPlanSourceImpl or WorksheetRemoteImpl, so the injected objects must be those classes or a
 * ClassCastException is thrown.
 */
class ContentRepositoryImpl(
    private val localDataStore: WorksheetRepository,
    private val spLocalDataStore: StudyPlanSource,
    private val remoteDataStore: WorksheetRemote,
    private val networkUtil: NetworkChecker
) : SettingsRepository {

    suspend fun changeDueDate(
        studentId: String,
        worksheetId: String,
        dueDate: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The connection check comes before any remote or local work, so nothing changes when
            // the device is offline.
            if (!networkUtil.isOnline()) throw NoInternetException()
            // The input and output patterns are the same; if the conversion returns null, an empty
            // string is sent to the server and parsed below.
            val dateStr = DateUtils.convertDateFormatDefaultZone(
                dueDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss"
            ) ?: ""
            val isSaved: Boolean = (remoteDataStore as WorksheetRemoteImpl).changeDueDate(studentId, worksheetId, dateStr)
            if (isSaved) {
                // The worksheet table stores the due date as epoch seconds in an Int, read in the
                // Singapore zone, while the study plan table below keeps the text form.
                val numDateStr: Int = DateUtils.parseToEpochSeconds(
                    dateStr, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone()
                )
                (localDataStore as WorksheetRepositoryImpl).wsDao.updateDueDate(studentId, worksheetId, numDateStr, null, null)
                (spLocalDataStore as StudyPlanSourceImpl).spDao.updateDueDate(worksheetId, dateStr, null, null)
            }
            isSaved
        }
    }

    /**
     * This is local only, with no connection check, so it returns whatever the last sync stored.
     */
    suspend fun loadLocal(
        userId: String,
        studentId: String,
        subject: String
    ): ArrayList<Worksheet> {
        return withContext(Dispatchers.IO) {
            (localDataStore as WorksheetRepositoryImpl).wsDao.searchWorksheets(userId, studentId, subject)
        }
    }

    suspend fun fetchPagedItems(
        userId: String,
        studentId: String,
        ascending: Boolean,
        limit: Int,
        offset: Int
    ): ArrayList<Worksheet> {
        // The limit and offset are passed on in the order they are declared here.
        return withContext(Dispatchers.IO) {
            // Callers pass the offset in the fourth slot and the page size in the fifth.
            (localDataStore as WorksheetRepositoryImpl).wsDao.getWorksheetsBySubject(userId, studentId, ascending, limit, offset)
        }
    }

    suspend fun reopenWorksheet(
        studentId: String,
        worksheetId: String,
        dueDate: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            if (!networkUtil.isOnline()) throw NoInternetException()
            val dateStr = (DateUtils.convertDateFormatDefaultZone(
                dueDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss"
            )
                ?: "")
            // Local rows change only after the server confirms.
            val success: Boolean = (remoteDataStore as WorksheetRemoteImpl).reopenWorksheet(studentId, worksheetId, dateStr)
            // Unlike changeDueDate, this passes 2 and 0 instead of nulls and leaves the study
            // plan store untouched.
            if (success) {
                val numDateStr: Int =
                    DateUtils.parseToEpochSeconds(
                        dateStr, "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone()
                    )
                (localDataStore as WorksheetRepositoryImpl).wsDao.updateDueDate(studentId, worksheetId, numDateStr, 2, 0)
            }
            success
        }
    }

    suspend fun renameWorksheet(
        studentId: String,
        worksheetId: String,
        worksheetName: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            if (!networkUtil.isOnline()) throw NoInternetException()
            val success = (remoteDataStore as WorksheetRemoteImpl).renameWorksheet(studentId, worksheetId, worksheetName)
            // Both local stores get the same name, so worksheet lists and study plans show
            // matching titles.
            if (success) {
                (localDataStore as WorksheetRepositoryImpl).wsDao.updateName(studentId, worksheetId, worksheetName)
                (spLocalDataStore as StudyPlanSourceImpl).spDao.updateName(worksheetId, worksheetName)
            }
            success
        }
    }

    suspend fun syncContent(studentId: String, userId: String, ignoreDownloaded: Boolean, fetchAll: Boolean) =
        withContext(Dispatchers.IO) {
            // Worksheets already downloaded once are only fetched again when forced
            val isDownloaded = App.getInstance()
                .getSharedPreferences("com.belritec.parent.preferences_content_key", 0)
                .getBoolean("download_ws", false)
            // This returns before the connection check, so an already downloaded device can call
            // it offline without an exception.
            if(isDownloaded && !ignoreDownloaded) return@withContext
            if(!networkUtil.isOnline()) throw NoInternetException()
            // With fetchAll the timestamp is empty, so the final flag is false and everything is
            // requested. If the DAO returns an empty date, the request is also a full one.
            val lastSyncTiming = if(fetchAll) "" else (localDataStore as WorksheetRepositoryImpl).wsDao.getLastUpdateDate(studentId, userId)
            val result = (remoteDataStore as WorksheetRemoteImpl).fetchWorksheets(userId, studentId, lastSyncTiming, null, lastSyncTiming.isNotEmpty())
            // Rows are deleted only after the fetch returns, so a failed request leaves the old
            // rows in place.
            if(fetchAll) (localDataStore as WorksheetRepositoryImpl).wsDao.deleteBySubject(studentId, userId)
            (localDataStore as WorksheetRepositoryImpl).wsDao.replaceWorksheets(studentId, userId, result)
            // The flag is set only after the replacement finishes, so an exception earlier leaves
            // it unset and the next call downloads again.
            App.getInstance()
                .getSharedPreferences("com.belritec.parent.preferences_content_key", 0).edit()
                .putBoolean("download_ws", true).apply()
        }
}
