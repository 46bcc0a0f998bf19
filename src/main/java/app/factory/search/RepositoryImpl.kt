/*
 * Serves the list of notification settings from a local store backed by a remote one, and runs
 * every call on the IO dispatcher. Reads pick local, remote or cache-first according to the fetch
 * policy, and each remote read is passed to setList before it is returned. An update goes to the
 * remote store and, on success, is merged into the cached list by type and group. Any remote call
 * made while offline throws NoInternetException.
 */
package app.factory.search

import app.notif.source.LocalDataStore
import app.notif.source.RemoteDataStore
import data.source.FetchPolicy
import app.model.NotificationSetting
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RepositoryImpl(
    private val localDataStore: LocalDataStore,
    private val remoteDataStore: RemoteDataStore,
    private val networkUtil: NetworkChecker
) : Repository {

    override suspend fun safeItems(fetchPolicy: FetchPolicy): ArrayList<NotificationSetting>? {
        return withContext(Dispatchers.IO) {
            when (fetchPolicy) {
                FetchPolicy.LOCAL_ONLY -> {
                    localDataStore.getList()
                }
                FetchPolicy.REMOTE_ONLY -> {
                    if (networkUtil.isOnline()) {
                        val list = remoteDataStore.loadList()
                        localDataStore.setList(list)
                        list
                    } else {
                        throw NoInternetException()
                    }
                }
                else -> {
                    // Use the cached list if present, otherwise fetch and cache it
                    val cachedData = localDataStore.getList()
                    // A cached list that is not null is returned as is, even when it is empty;
                    // only null triggers the remote fetch.
                    if (cachedData != null) {
                        cachedData
                    } else {
                        if (networkUtil.isOnline()) {
                            val list = remoteDataStore.loadList()
                            localDataStore.setList(list)
                            list
                        } else {
                            throw NoInternetException()
                        }
                    }
                }
            }
        }
    }

    override suspend fun safeUpdateItem(item: NotificationSetting): Boolean {
        return withContext(Dispatchers.IO) {
            if (networkUtil.isOnline()) {
                val remoteResult = remoteDataStore.updateItem(item)
                if (remoteResult) {
                    // If nothing is cached, the remote change is not mirrored locally until a
                    // later remote read refills the cache.
                    val cachedList = localDataStore.getList()
                    if (cachedList != null) {
                        for (notificationSetting in cachedList) {
                            // Only the first entry that matches both type and group is changed,
                            // and it is changed in place. For example, with three cached settings
                            // where the second matches, that entry takes item's status and
                            // description, the loop stops, and the three-entry list is saved back.
                            // With no match, the list is saved unchanged.
                            if (notificationSetting.type == item.type && notificationSetting.group == item.group) {
                                notificationSetting.status = item.status
                                notificationSetting.description = item.description
                                break
                            }
                        }
                        localDataStore.setList(cachedList)
                    }
                }
                remoteResult
            } else {
                throw NoInternetException()
            }
        }
    }
}
