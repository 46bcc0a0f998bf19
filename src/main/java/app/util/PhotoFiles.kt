/*
 * Provides image file helpers built around per-type folders under the external files directory
 * "Images/", where bitmaps are named, saved, downloaded and looked up. Glide loads block on get(),
 * so loadImageBytes, loadBitmap and downloadImage belong off the main thread, and fixRotationAsync
 * runs them on Dispatchers.IO. That method chains bytes for the EXIF orientation, a bitmap for the
 * pixels, then rotateBitmap, scaleDownBitmap and saveBitmap as JPEG. resolveImageUri prefers a
 * readable local copy; otherwise it starts an ImageDownloadTask and returns the remote address
 * with a cache parameter. showImageSourceDialog and startCrop launch camera, gallery and UCrop
 * screens whose results return to the calling activity.
 */
package app.util

import android.Manifest
import org.apache.commons.lang3.StringUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface

import app.logging.Logger

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belritec.parent.R
import com.belritec.parent.activities.CameraActivity
import com.yalantis.ucrop.UCrop

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PhotoFiles {

    /**
     * Gives the dot-prefixed suffix used by defaultFileName and conceptFileName. Any format not
     * listed falls to the else branch, which returns an empty string, so the file name then has no
     * extension.
     */
    @JvmStatic
    fun extension(compressionFormat: Bitmap.CompressFormat): String =
        when (compressionFormat) {
            Bitmap.CompressFormat.PNG -> ".png"
            Bitmap.CompressFormat.JPEG -> ".jpg"
            Bitmap.CompressFormat.WEBP -> ".webp"
            else -> ""
        }

    /**
     * Matches only the exact lowercase strings without a dot. "JPG", ".jpg" and null all fall
     * through to PNG.
     */
    @JvmStatic
    fun compressFormatFromExtension(fileExtension: String?): Bitmap.CompressFormat =
        when {
            fileExtension == "jpg" || fileExtension == "jpeg" -> Bitmap.CompressFormat.JPEG
            fileExtension == "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.PNG
        }

    /**
     * The name comes from the current time in milliseconds, for example "gb_123.png" at
     * millisecond 123 with PNG. Two calls within the same millisecond give the same name.
     */
    @JvmStatic
    fun defaultFileName(compressionFormat: Bitmap.CompressFormat): String =
        "gb_${System.currentTimeMillis()}${extension(compressionFormat)}"

    /**
     * The name is fixed for a given concept and format, so saving the same concept again reuses
     * it. For example, idConcept "7" with JPEG gives "gb_concept_name_7.jpg".
     */
    @JvmStatic
    fun conceptFileName(idConcept: String, compressionFormat: Bitmap.CompressFormat): String =
        "gb_concept_name_${idConcept}${extension(compressionFormat)}"

    /**
     * Folder name under "Images/" for the given image type.
     */
    @JvmStatic
    fun imageTypeFolder(type: Int): String? =
        when (type) {
            // Any type outside 0..5, negative values included, shares the "Misc" folder.
            0 -> "General"
            1 -> "User"
            2 -> "Question"
            3 -> "Answer"
            4 -> "ExamScore"
            5 -> "ConceptName"
            else -> "Misc"
        }

    /**
     * For example, type 2 resolves to the app's external files "Images/Question" folder. The
     * result is null when Context.getExternalFilesDir returns null because shared storage is
     * unavailable.
     */
    @JvmStatic
    fun imageDir(context: Context, type: Int): Uri? =
        context.getExternalFilesDir("Images/${imageTypeFolder(type)}")?.let { file ->
            Uri.fromFile(file)
        }

    @JvmStatic
    fun imageFileUri(context: Context?, type: Int, fileName: String?): Uri? {
        // Returns null for a null context, a null or empty name, or an unavailable folder. The
        // returned Uri points at where the file would be, whether or not it exists.
        if (context != null && !StringUtils.isEmpty(fileName)) {
            imageDir(context, type)?.let { imageDir ->
                return Uri.withAppendedPath(imageDir, fileName)
            }
        }
        return null
    }

    /**
     * Decodes the image with Glide and re-encodes it at quality 100, in the format guessed from
     * the Uri's extension. Int.MIN_VALUE for both sizes asks for the original dimensions. get()
     * blocks until done, and any exception is logged and turned into null.
     */
    @JvmStatic
    fun loadImageBytes(context: Context, uri: Uri?): ByteArray? =
        uri?.let { normalBitmapUri ->
            val fileExtension = FileUtils.getFileExtension(normalBitmapUri.toString(), true)
            try {
                Glide.with(context)
                    .load(normalBitmapUri)
                    .asBitmap()
                    .toBytes(compressFormatFromExtension(fileExtension), 100)
                    .into(
                        Int.MIN_VALUE,
                        Int.MIN_VALUE
                    ).get()
            } catch (e: Exception) {
                Logger.error("copyImageToExternalStorage Failed ${e.message}")
                null
            }
        }

    /**
     * Uses the same blocking full-size decode, but skips Glide's disk and memory caches, so each
     * call decodes the source again. Failures are logged and return null.
     */
    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri?): Bitmap? =
        uri?.let { normalBitmapUri ->
            try {
                val requestManager = Glide
                    .with(context)

                requestManager
                    .load(normalBitmapUri)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(
                        Int.MIN_VALUE,
                        Int.MIN_VALUE
                    )
                    .get()
            } catch (e: Exception) {
                Logger.error("copyImageToExternalStorage Failed ${e.message}")
                null
            }
        }

    /**
     * Caps only the width at 1080 and keeps the aspect ratio. For example, 2160x1440 gives
     * multiplier 0.5 and becomes 1080x720, while a 1000x5000 image is returned as the same
     * instance. Callers compare identity before recycling.
     */
    @JvmStatic
    fun scaleDownBitmap(inputBitmap: Bitmap?): Bitmap? =
        inputBitmap?.let { bitmap ->
            val maxDimen = 1080
            val actualWidth = bitmap.width
            val actualHeight = bitmap.height
            when {
                actualWidth > maxDimen -> {
                    val multiplier = maxDimen.toFloat() / actualWidth.toFloat()
                    val desiredHeight = (actualHeight * multiplier).toInt()
                    Bitmap.createScaledBitmap(bitmap, maxDimen, desiredHeight, true)

                }
                else -> bitmap
            }
        }

    @JvmStatic
    fun saveBitmap(
        context: Context,
        type: Int,
        bitmap: Bitmap?,
        fileName: String,
        compressionFormat: Bitmap.CompressFormat
    ): Uri? =
        bitmap?.let { actualBitmap ->
            imageDir(context, type)?.let { imageDir ->
                val bitmapUri = Uri.withAppendedPath(imageDir, fileName)
                // Returns null if the bitmap is null, the folder is unavailable, FileUtils cannot
                // resolve a file, or writing throws. An existing file with the same name is
                // truncated and overwritten.
                FileUtils.resolveFileOrNull(context, bitmapUri)
                    ?.let { file ->
                        try {
                            val stream: FileOutputStream = file.run { FileOutputStream(this) }
                            stream.use {
                                // Quality 100 applies to JPEG and WEBP; Android ignores the
                                // quality value for PNG.
                                actualBitmap.compress(compressionFormat, 100, stream)
                                stream.flush()
                            }
                            Uri.fromFile(file)
                        } catch (e: Exception) {
                            Logger.error("Error writing bitmap ${e.message}")
                            null
                        }

                    }

            }

        }

    /**
     * Positive degrees rotate clockwise. At 90 or 270 the width and height swap, for example
     * 400x300 becomes 300x400. Filtering is on to smooth the resampled pixels.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degrees: Float): Bitmap? =
        bitmap?.let { bitmapToRotate ->
            Matrix().let { mat ->
                mat.postRotate(degrees)
                Bitmap.createBitmap(bitmapToRotate, 0, 0, bitmapToRotate.width, bitmapToRotate.height, mat, true)
            }
        }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadImage(context: Context, type: Int, url: String, filename: String): Uri? =
        imageDir(context, type)?.let { imageDir ->
            val u = URL(url)
            val urlConnection = u.openConnection()
            urlConnection.connect()
            val input = BufferedInputStream(u.openStream(), 8192)

            input.use {
                if (FileUtils.ensureDirectory(context, imageDir)) {

                    val uri = Uri.withAppendedPath(imageDir, filename)
                    FileUtils.resolveFileOrNull(
                        context,
                        uri
                    )?.let { file ->
                        try {

                            val output = FileOutputStream(file)
                            output.use {
                                val data = ByteArray(1024)
                                var count: Int = input.read(data)
                                // Copies in 1024-byte chunks and stops when read returns -1 at end
                                // of stream.
                                while (count > 0) {
                                    output.write(data, 0, count)
                                    count = input.read(data)
                                }
                                input.close()
                            }
                            Uri.fromFile(file)

                        } catch (e: Exception) {
                            Logger.error("Error writing input stream ${e.message}")
                            null
                        }

                    }

                } else {
                    Logger.error("Error writing input stream due to directory failed to create")
                    null
                }
            }
        }

    /**
     * The user can drag the crop frame freely. The result is scaled down to fit within 1080x1080
     * and delivered to the activity's onActivityResult under UCrop's request code.
     */
    @JvmStatic
    fun startCrop(uriInput: Uri, uriOutput: Uri, activity: AppCompatActivity) {
        val options = UCrop.Options()
        options.setFreeStyleCropEnabled(true)
        options.setActiveControlsWidgetColor(ContextCompat.getColor(activity, R.color.belritec_blue))
        options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.belritec_blue))

        UCrop
            .of(uriInput, uriOutput)
            .withMaxResultSize(
                1080,
                1080
            )
            .withOptions(options)
            .start(activity)
    }

    /**
     * Combines the type folder with a fresh timestamped name from defaultFileName, for example
     * ".../Images/User/gb_123.jpg" for type 1 and JPEG. Returns null if the folder or the file
     * cannot be resolved.
     */
    @JvmStatic
    fun createImageUri(context: Context, type: Int, compressionFormat: Bitmap.CompressFormat): Uri? =
        context.getExternalFilesDir(
            "Images/${imageTypeFolder(type)}"
        )?.let { imageDir ->
            defaultFileName(compressionFormat).let { fileName ->
                FileUtils.resolveFileOrNull(context, Uri.withAppendedPath(Uri.fromFile(imageDir), fileName))?.let { file ->
                    Uri.fromFile(file)
                }
            }
        }

    /**
     * Both casts require the context to be an Activity. A null context does nothing.
     */
    @JvmStatic
    fun showImageSourceDialog(context: Context?, mType: Int) {
        context?.let { cx ->

            if (ContextCompat.checkSelfPermission(cx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without the storage permission, the method only requests it and returns without
                // a dialog, so the caller must invoke it again after the grant. Code 52 reaches
                // onRequestPermissionsResult here, separate from the gallery's onActivityResult.
                ActivityCompat.requestPermissions(cx as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 52)
                return@let
            }

            // The null root is fine because AlertDialog supplies the container for the view.
            val dialogView = LayoutInflater.from(cx).inflate(R.layout.dialog_picture_select_from, null)
            val tvCamera = dialogView.findViewById<TextView>(R.id.tv_select_camera)
            val tvGallery = dialogView.findViewById<TextView>(R.id.tv_select_gallery)
            val dialogBuilder = AlertDialog.Builder(cx)
            dialogBuilder.setView(dialogView)
            val alert = dialogBuilder.create()

            alert.show()

            // Starts CameraActivity with the image type in "param_image_type"; its result arrives
            // under request code 51. Each option dismisses the dialog even if nothing was started.
            tvCamera.setOnClickListener {
                if (context != null) {
                    val cameraIntent = Intent(cx, CameraActivity::class.java)
                    cameraIntent.putExtra("param_image_type", mType)
                    (context as Activity).startActivityForResult(cameraIntent, 51)
                }
                alert.dismiss()
            }

            // Lets the user pick any image through a system chooser. The picked content Uri
            // arrives in onActivityResult under request code 52.
            tvGallery.setOnClickListener {
                if (context != null) {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    (cx as Activity).startActivityForResult(Intent.createChooser(intent, cx.getString(R.string.select_picture)), 52)
                }
                alert.dismiss()
            }
            return@let
        }
    }

    /**
     * Returns the local image file when it is readable; otherwise starts a download
     * and returns the remote URI with a cache parameter.
     */
    @JvmStatic
    fun resolveImageUri(context: Context?, mImageType: Int, fileNameOrUrl: String?): Uri? {
        if (context != null && !fileNameOrUrl.isNullOrEmpty()) {
            // Only the name part of fileNameOrUrl is used locally, so a full URL and a bare file
            // name map to the same file in the type's folder. If no local Uri can be built, the
            // cache Uri is returned without starting a download.
            val filePath = imageFileUri(context, mImageType, FileUtils.getFileName(fileNameOrUrl))
                ?: return buildCacheUri(fileNameOrUrl)
            when {
                // A readable local copy wins, and no network access happens.
                FileUtils.isReadable(context, filePath) -> {
                    return filePath
                }
                else -> {
                    if (!fileNameOrUrl.isNullOrEmpty()) {
                        val cacheUri = buildCacheUri(fileNameOrUrl)
                        // Holder passed into ImageDownloadTask along with the original string, the
                        // cache Uri and the type.
                        val downloadedUri = Ref.ObjectRef<Bitmap?>()
                        downloadedUri.element = null
                        // The method does not wait for the task; it returns the remote cache Uri
                        // right away, so the caller shows the network image this time.
                        cacheUri?.let { uri ->
                            ImageDownloadTask(fileNameOrUrl, downloadedUri, context, uri, mImageType).execute()
                        }
                    }
                    return buildCacheUri(fileNameOrUrl)
                }
            }
        }
        return null
    }

    @JvmStatic
    fun buildCacheUri(url: String?): Uri? =
        if (!StringUtils.isEmpty(url)) {
            // Appends the key to the text as given. For example "a.png" becomes "a.png?cache=K",
            // where K is ImageCache.cacheKey(). A null or empty url gives null.
            Uri.parse("$url?cache=${ImageCache.cacheKey()}")
        } else null

    /** True when the local file behind [uri] exists, is not empty and is at most [maxAgeMs] old. */
    @JvmStatic
    fun isValid(context: Context?, uri: Uri, maxAgeMs: Long): Boolean {
        val file = FileUtils.resolveFileOrNull(context, uri) ?: return false
        // For example, with maxAgeMs 60000, a non-empty file modified 90000 ms ago fails. A file
        // whose lastModified is unknown reports 0, so it counts as very old and also fails.
        return file.length() > 0 && System.currentTimeMillis() - file.lastModified() <= maxAgeMs
    }

    /**
     * Load an image from source asynchronously, rotate it if EXIF metadata says it is not upright,
     * scale it down and save it as JPEG
     * @param context Android context
     * @param imageUrlOrFileUri The URL or file URI of the bitmap source
     * @param imageType The type of image loading or modifying
     */
    @JvmStatic
    suspend fun fixRotationAsync(
        context: Context,
        imageUrlOrFileUri: Uri?,
        imageType: Int
    ): Uri? = withContext(Dispatchers.IO) {
        // Moves to the IO dispatcher because both loaders block on Glide's get(). A null Uri gives
        // null.
        imageUrlOrFileUri?.let { normalImageUri ->

            var inputStream: InputStream? = null

            try {

                // The source is decoded twice: once re-encoded to bytes so ExifInterface can read
                // a stream, and once as a bitmap for the pixels.
                inputStream = loadImageBytes(context, normalImageUri)?.let { bytes ->
                    ByteArrayInputStream(bytes)
                }
            } catch (e: java.lang.Exception) {
                Logger.error("copyImageToExternalStorage Failed ${e.message}")
            }

            // If the bytes cannot be loaded, the whole result is null, even when the bitmap alone
            // could be decoded.
            inputStream?.let { imageStream ->
                loadBitmap(context, normalImageUri)?.let { defaultBitmap ->
                    val finalBitmap = try {

                        // A missing tag yields the default 0 and takes the else branch. Flipped
                        // and transposed orientations also go there, so they are saved unrotated.
                        val orientation = ExifInterface(imageStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                        when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                Logger.debug("Fix image rotation, rotate 180")
                                rotateBitmap(defaultBitmap, 180f)
                            }
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                Logger.debug("Fix image rotation, rotate 90")
                                rotateBitmap(defaultBitmap, 90f)
                            }
                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                Logger.debug("Fix image rotation, rotate 270")
                                rotateBitmap(defaultBitmap, 270f)
                            }
                            else -> {
                                Logger.debug("Fix image rotation, (default)")
                                defaultBitmap
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Logger.error("Error fix image rotation ${e.localizedMessage}")
                        defaultBitmap
                    }

                    finalBitmap?.let { bitmap ->
                        imageStream.close()

                        // The original is recycled only when rotation produced a new bitmap, so
                        // the bitmap still in use is never recycled.
                        if (defaultBitmap != bitmap && !defaultBitmap.isRecycled) {
                            defaultBitmap.recycle()
                        }

                        // The same identity check keeps the scaled result alive when
                        // scaleDownBitmap returned its input unchanged.
                        scaleDownBitmap(bitmap)?.let { scaledBitmap ->
                            if (bitmap != scaledBitmap && !bitmap.isRecycled) {
                                bitmap.recycle()
                            }
                            // Writes a new timestamped JPEG in the type's folder and returns its
                            // file Uri, or null if saving fails. The source is only read.
                            saveBitmap(context, imageType, scaledBitmap, defaultFileName(Bitmap.CompressFormat.JPEG), Bitmap.CompressFormat.JPEG)
                        }

                    }

                }
            }
        }
    }
}
