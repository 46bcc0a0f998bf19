/*
 * An AsyncTask that saves the image named by source on a background thread. SVG sources go to
 * PhotoFiles.downloadImage. Any other source is loaded from assetUri through Glide as a 512x512
 * bitmap, placed in the shared bitmap ref, and then saved in a compress format chosen from the
 * extension. Failures are logged rather than thrown, and the task's result is always null.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import app.logging.Logger
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import java.io.FileNotFoundException

class ImageDownloadTask(private val source: String, val bitmap: Ref.ObjectRef<Bitmap?>, val context: Context,
        val assetUri: Uri, val mode: Int) : AsyncTask<Void, Void, Any?>() {

    override fun doInBackground(vararg params: Void?): Any? {
        try {
            val name = FileUtils.getFileName(source)
            // A name with no extension yields an empty string, which takes the bitmap path.
            val extension = FileUtils.getFileExtension(name, true) ?: ""
            if (!extension.contains("svg", true)) {
                // load the asset as a 512x512 bitmap
                val request = Glide.with(context).load(assetUri).asBitmap()
                request.skipMemoryCache(true)
                // get() blocks this worker thread until Glide finishes; a null bitmap ends the
                // task before anything is saved.
                val sourceBitmap = request.into(512, 512).get() as Bitmap? ?: return null
                bitmap.element = sourceBitmap
            }
            try {
                if (extension.contains("svg", true)) {
                    PhotoFiles.downloadImage(context, mode, source, name)
                } else {
                    // The cast relies on the bitmap loaded above, since this branch runs only for
                    // non-SVG names.
                    PhotoFiles.saveBitmap(context, mode, bitmap.element as Bitmap, name, PhotoFiles.compressFormatFromExtension(extension))
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Logger.error("Error: ${e.localizedMessage}")
            }
        } catch (e: Exception) {
            Logger.error("Error: downloadImageBackground $e")
        }
        return null
    }
}
