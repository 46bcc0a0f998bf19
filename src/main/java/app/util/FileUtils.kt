package app.util

import android.content.Context
import android.net.Uri
import java.io.File

/** File names and local files behind file:// URIs of the app's image folders. */
object FileUtils {

    /** Last path segment of a path or URL, without its query; "" for a blank input. */
    @JvmStatic
    fun getFileName(pathOrUrl: String?): String =
        if (pathOrUrl.isNullOrBlank()) "" else pathOrUrl.substringBefore('?').substringAfterLast('/')

    /** Text after the last '.', without the dot (lower-cased when asked); null when there is none. */
    @JvmStatic
    fun getFileExtension(name: String?, lowerCase: Boolean): String? {
        val ext = name?.substringBefore('?')?.substringAfterLast('/')?.substringAfterLast('.', "")
        return if (ext.isNullOrEmpty()) null else if (lowerCase) ext.toLowerCase() else ext
    }

    /** The file a file:// URI points to (it may not exist yet); null for other URIs. */
    @JvmStatic
    fun resolveFileOrNull(context: Context?, uri: Uri?): File? =
        if (uri != null && uri.scheme == "file" && uri.path != null) File(uri.path!!) else null

    @JvmStatic
    fun resolveFile(context: Context?, uri: Uri?): File? = resolveFileOrNull(context, uri)

    @JvmStatic
    fun isReadable(context: Context?, uri: Uri?): Boolean =
        resolveFileOrNull(context, uri)?.let { it.isFile && it.canRead() } ?: false

    /** Makes the directory when missing; true when it exists afterwards. */
    @JvmStatic
    fun ensureDirectory(context: Context?, dir: Uri?): Boolean =
        resolveFileOrNull(context, dir)?.let { it.isDirectory || it.mkdirs() } ?: false

    @JvmStatic
    fun deleteImage(context: Context?, uri: Uri?): Boolean =
        resolveFileOrNull(context, uri)?.delete() ?: false
}
