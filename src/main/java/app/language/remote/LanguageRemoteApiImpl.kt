/*
 * Sends the selected language name and code through ParentApi.changePassword, together with the
 * stored apiKey and uid, and returns the parsed BaseResponse when its error flag is clear. A
 * flagged error body raises ApiException, unreadable or unexpected bodies raise
 * ProcessApiResponseException, and I/O failures during the call raise NetworkErrorException.
 */
package app.language.remote

import app.api.ParentApi
import app.model.BaseResponse
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class LanguageRemoteApiImpl(
    private val api: ParentApi,
    private val apiResponsePrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
) : LanguageRemoteApi {
    @Throws(ApiException::class, NetworkErrorException::class, ProcessApiResponseException::class)
    override suspend fun login(selectedLang: String, selectedLangCode: String): BaseResponse {
        // Malformed JSON counts as a processing error, any other I/O failure as a network error
        try {
            val apiRes = api.changePassword(apiKey, uid, selectedLang, selectedLangCode).execute()
            try {
                apiResponsePrinter.handleResponse(apiRes)
                // A null body fails this cast, so a returned result is never null even though the
                // interface allows it.
                val res = apiRes.body() as BaseResponse
                if (res.isError) {
                    throw ApiException(apiRes, res)
                }

                return res
            } catch (e: Exception) {
                if (e is ApiException) {
                    throw e
                } else {
                    throw ProcessApiResponseException(e)
                }
            }
        } catch (ex: MalformedJsonException) {
            // This clause must stay before the IOException one, because MalformedJsonException is
            // an IOException subclass.
            throw ProcessApiResponseException(ex)
        } catch (ex: IOException) {
            throw NetworkErrorException(ex)
        }
    }

}
