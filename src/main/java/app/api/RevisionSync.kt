/*
 * Downloads personalised revision groups for one student and subject, asking only for groups newer
 * than the latest one already stored. The newest stored revision is read on the IO dispatcher, and
 * its groupDate is formatted as lastSync. The request is made only when the network checker
 * reports a connection. DownloadRevisionCallback observes the result on the main thread and is
 * added to the shared CompositeDisposable, so clearing that container cancels the download.
 */
package app.api

import android.content.Context
import app.data.dao.RevisionStore
import app.model.RevisionListResponse
import app.model.User
import app.util.DateUtils
import app.util.NetworkChecker
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

class RevisionSync(private val context: Context,
                   private val subjectId: String?,
                   private val studentId: String?,
                   private val coroutineScope: CoroutineScope,
                   private val disposable: CompositeDisposable, private val userData: User,
                   private val onFinish: (success: Boolean) -> Unit) {

    suspend fun sync() {
        val daoSession = App.getInstance().daoSession
        val revisionDao = RevisionStore(daoSession, context)
        val lastSync = withContext(Dispatchers.IO) {
            // Null ids are looked up as empty strings, and when no revision is stored lastSync
            // stays null.
            revisionDao.getLatestRevision(subjectId ?: "", studentId ?: "")
        }?.let { DateUtils.formatEpochDate(it.groupDate, false, false) }
        // When offline, nothing is requested and onFinish is not called from here.
        val isOnline = NetworkChecker.isNetworkAvailable(context, false)
        if (isOnline) {
            val revisionGroups = ApiClientHolder.getApiService().create(AppApi::class.java)
                .getPersonalisedRevisionGroups(
                    App.apiKey,
                    userData.userUid,
                    studentId,
                    subjectId,
                    null,
                    lastSync,
                    100000
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val callback = DownloadRevisionCallback(
                context,
                onFinish,
                coroutineScope, revisionDao, studentId, subjectId
            )
            revisionGroups.subscribe(callback)
            disposable.add(callback)
        }
    }
}
