/*
 * Saves subscription records on a background thread and reports a success flag with the same
 * records on the main thread.
 */
package app.work

import android.content.Context
import android.os.AsyncTask
import app.callback.DataCallback
import app.data.dao.SubscriptionQueries
import app.model.SubscriptionResponseData
import timber.log.Timber
import com.belritec.parent.config.App

class SaveSubscriptionsTask(context: Context?, private val records: ArrayList<SubscriptionResponseData>?,
                            private val cb: DataCallback?) :
        AsyncTask<Void, Void, Boolean?>() {

    private val subsList = records
    /**
     * The context must be an App instance, since the cast throws otherwise, including for null.
     */
    private var dao: SubscriptionQueries? = SubscriptionQueries((context as App).daoSession)

    override fun doInBackground(vararg params: Void): Boolean? {
        try {
            dao?.saveSubscriptions(subsList)
        } catch (e: Exception) {
            Timber.e("Error: Subscription save task ${e.message}")
            // Any exception during the save turns into a false result instead of propagating.
            return false
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // A null result is reported as false, together with the original record list.
        cb?.onLoaded(result ?: false, records)
    }
}
