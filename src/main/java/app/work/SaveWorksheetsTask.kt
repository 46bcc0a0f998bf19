/*
 * Inserts worksheet items for a user and subject on a background thread, then tells a lifecycle
 * listener on the main thread whether the insert succeeded. Null user ids or subject names are
 * passed on as empty strings.
 */
package app.work

import android.os.AsyncTask
import app.callback.LifecycleListener
import app.data.dao.QuestionRepository
import app.model.WorksheetItem
import timber.log.Timber

class SaveWorksheetsTask(private val questionDao: QuestionRepository?, private val userId: String?,
                         private val subjectName: String?, private val cb: LifecycleListener?) :
        AsyncTask<List<*>, Void, Boolean?>() {

    override fun doInBackground(vararg params: List<*>): Boolean? {
        // Only the first list given to execute is read, and non-WorksheetItem elements are
        // dropped, so [item, "x", item] inserts two items.
        return questionDao?.insertWorksheets(userId ?: "", subjectName ?: "", params[0].filterIsInstance<WorksheetItem>())
    }

    override fun onPostExecute(value: Boolean?) {
        super.onPostExecute(value)
        Timber.d("Debug: Save Worksheets finished")
        // A true result leads to onWorksheetsSaved, a false result to onWorksheetsSynced.
        if (value!!) {
            Timber.d("Debug: Save worksheets to DB success")
            cb?.onWorksheetsSaved()
        } else {
            Timber.e("Debug: Error saving data to database")
            cb?.onWorksheetsSynced()
        }
    }

}
