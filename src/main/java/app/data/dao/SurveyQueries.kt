package app.data.dao

import app.database.model.AppDaoSession

/**
 * Survey answers kept on the device. The local schema (DatabaseSchema) has no survey table, so no
 * answer is ever stored here and none is pending.
 */
class SurveyQueries(val session: AppDaoSession) {
    fun hasPendingAnswers(): Boolean = false
}
