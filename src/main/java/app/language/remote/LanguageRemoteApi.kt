/*
 * Declares one suspending call that takes two strings and returns a nullable BaseResponse.
 */
package app.language.remote

import app.model.BaseResponse

interface LanguageRemoteApi {
    suspend fun login(username: String, password: String): BaseResponse?
}
