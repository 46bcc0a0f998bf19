/*
 * Declares the contract for submitting a user update with optional image parts.
 */
package app.remote.user

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface UserSource {
    suspend fun update(subject: RequestBody, name: RequestBody, image1: List<MultipartBody.Part>?, roleUser: RequestBody): Boolean
}
