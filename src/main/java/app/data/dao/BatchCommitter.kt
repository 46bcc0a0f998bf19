package app.data.dao

import app.database.model.AppDaoSession
import timber.log.Timber

/**
 * Calls `deleteAll()` on every DAO of the session.
 *
 * @property session The application DAO session.
 */
class BatchCommitter(val session: AppDaoSession) {

    /**
     * Calls `deleteAll()` on every DAO of the session.
     * Returns true on success, false on failure.
     */
    fun commitAll(): Boolean {
        var success = false
        try {
            // success becomes true only after every DAO call returns. The first exception stops
            // the loop, and the remaining DAOs are not called.
            for (dao in session.allDaos) {
                dao.deleteAll()
            }
            success = true
        } catch (e: Exception) {
            Timber.e("Error: " + e.message)
        }
        return success
    }
}
