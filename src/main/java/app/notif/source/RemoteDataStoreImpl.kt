/*
 * Loads and updates notification settings on the server through synchronous execute() calls that
 * use the stored API key and user id. Each method passes the response to ApiPrinter, casts the
 * body and turns the body's error flag into ApiException. An IOException from the call becomes
 * NetworkErrorException. Malformed JSON, or any other exception that is not an ApiException while
 * the response is handled, becomes ProcessApiResponseException. updateItem also reports analytics
 * around its request.
 */
package app.notif.source

import app.api.ParentApi
import app.model.BaseResponse
import app.model.NotificationSetting
import app.model.NotificationSettingResponse
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class RemoteDataStoreImpl(private val api: ParentApi, private val apiPrinter: ApiPrinter,
                          private val analytic: NotifAnalytics, private val apiKey: String,
                          private val uid: String) : RemoteDataStore {
    override suspend fun loadList(): ArrayList<NotificationSetting>? {
        try {
            val apiRes = api.getNotificationSetting(apiKey, uid).execute()
            try {
                apiPrinter.handleResponse(apiRes)
                // If the body is null or of another type, this cast throws, and the catch below
                // wraps the failure as ProcessApiResponseException.
                val body = (apiRes.body() as NotificationSettingResponse)
                if (body.isError) {
                    throw ApiException(apiRes, body)
                }
                return body.settings
            } catch (e: Exception) {
                // ApiException is rethrown unchanged so callers still get the server's error; any
                // other exception is wrapped.
                throw if (e is ApiException) {
                    e
                } else {
                    ProcessApiResponseException(e)
                }
            }
        } catch (e: MalformedJsonException) {
            // MalformedJsonException is a subclass of IOException, so it has to be caught before
            // the IOException branch to count as a response problem and not a network error.
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }

    override suspend fun updateItem(setting: NotificationSetting): Boolean {
        try {
            // The change event is logged before the request runs, so it is sent even if the update
            // then fails.
            analytic.sendSettingEvent(setting)
            analytic.markStart()

            // The on/off status is sent as 1 or 0.
            val apiRes = api.setNotificationSetting(apiKey, uid, setting.type, setting.group,
                    if (setting.status) 1 else 0).execute()

            try {
                apiPrinter.handleResponse(apiRes)
                val body = (apiRes.body() as BaseResponse)
                if (body.isError) {
                    throw ApiException(apiRes, body)
                }
                // The stop time and the save property are recorded only after a response that is
                // not flagged as an error.
                analytic.markStop()
                analytic.sendSaveEvent()
                // The method never returns false; every failure is thrown instead.
                return true
            } catch (e: Exception) {
                throw if (e is ApiException) {
                    e
                } else {
                    ProcessApiResponseException(e)
                }
            }
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }
}
