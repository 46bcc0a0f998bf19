/*
 * Declares a suspending update that sends three request bodies plus optional multipart parts.
 */
package app.factory.storage

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface UpdateRepository {
    suspend fun update(body: RequestBody, body2: RequestBody, body3: List<MultipartBody.Part>?, body4: RequestBody): Boolean
}
