/*
 * Builds OkHttp multipart request pieces: a file part resolved from a content Uri through the
 * shared App, and a form-encoded text body from a string.
 */
package app.util

import android.net.Uri
import com.belritec.parent.config.App
import com.belritec.parent.exception.FileMultipartError
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AppCache(private val app: App) {

    fun createFilePart(uri: Uri, fieldName : String): MultipartBody.Part {
        // If FileUtils cannot resolve the Uri to a file, FileMultipartError is thrown and no part
        // is built.
        val file = FileUtils.resolveFileOrNull(app, uri) ?: throw FileMultipartError()

        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)

        return MultipartBody.Part.createFormData(fieldName, file.name, requestFile)
    }

    fun createTextBody(strData: String): RequestBody {
        return RequestBody.create(MultipartBody.FORM, strData)
    }
}
