/*
 * Exposes methods that page script in a WebView can call to show a toast or open an image in a
 * zoomable dialog. With a coroutine scope, zoomImage shows a loader, loads the image through Glide
 * on the IO dispatcher, as an SVG drawable request when the extension contains "svg" and otherwise
 * as a full-size bitmap, then shows a PhotoView dialog with a close button. Without a scope it
 * uses the deprecated AsyncTask path, which handles every image as a bitmap. The dialogs need
 * context to be an Activity context, and inflater supplies the shared dialog layout.
 */
package app.util

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.ui.LoadingDialog2
import com.bumptech.glide.GenericRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.resource.file.FileToStreamDecoder
import com.bumptech.glide.request.target.Target
import com.caverock.androidsvg.SVG
import com.belritec.parent.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.InputStream
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * JavaScript bridge for question pages: shows toasts and zoomable image dialogs.
 */
class QuestionJsBridge(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val scope: CoroutineScope?
) {

    /**
     * Only page script calls this, hence the suppressed unused warning; a null message shows
     * nothing.
     */
    @Suppress("UNUSED")
    @android.webkit.JavascriptInterface
    fun test(message: String?) {
        message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("UNUSED")
    @android.webkit.JavascriptInterface
    fun zoomImage(imageData: String?) {
        // Null image data is ignored.
        if (imageData == null) return

        // For backward compatible support.
        if (scope == null) {
            // In this path SVG files are not special-cased; every image is loaded as a bitmap.
            showBitmapDialog(imageData)
            return
        }

        // The main dispatcher allows the dialog and view work, while the two loaders switch to IO
        // themselves and suspend this coroutine.
        scope.launch(Dispatchers.Main) {
            val loader = LoadingDialog2(context, null)
            // A missing file name becomes empty before extension lookup; the result is only tested
            // with contains, so any extension text including svg selects the SVG path.
            val fileExtension = (FileUtils.getFileName(imageData).orEmpty())
                .let { FileUtils.getFileExtension(it, true) }.toString()

            // If inflation yields null the coroutine exits quietly, before the loader is shown.
            val view = inflater.inflate(R.layout.question_image_dialog, null) ?: return@launch
            val photoView: PhotoView? = view.findViewById(R.id.pv_question_dialog)
            val close: ImageView? = view.findViewById(R.id.iv_question_dialog_close)

            loader.show()
            if (fileExtension.contains("svg")) {
                // The builder is made on IO but into() runs here on main, so Glide loads the SVG
                // asynchronously, and the dialog can appear before the image does;
                // DiskCacheStrategy.NONE skips disk caching.
                val requestBuilder = loadSvgDrawable()?.diskCacheStrategy(DiskCacheStrategy.NONE)
                val requestBuilder1 = requestBuilder?.load(Uri.parse(imageData))

                requestBuilder1?.into(photoView)
            } else {
                // loadBitmap suspends until the full-size bitmap is decoded; a failure gives null,
                // leaving the PhotoView empty.
                val bit = loadBitmap(imageData)
                photoView?.setImageBitmap(bit)
            }
            // Dismissed after either path, which for SVG is before the asynchronous load finishes.
            loader.dismiss()

            val builder = AlertDialog.Builder(context)
            builder.setView(view)
            val dialog = builder.create()
            // The close icon dismisses; back press and outside touches also close it, since
            // cancelability is left unchanged.
            close?.setOnClickListener(DismissDialogClickListener(dialog))
            dialog.show()
        }
    }

    /**
     * Builds a Glide request that decodes SVG images into a [PictureDrawable].
     */
    private suspend fun loadSvgDrawable(): GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable>? {
        // The catch blocks turn ExecutionException and InterruptedException into null, so callers
        // must handle a null builder.
        return withContext(Dispatchers.IO) {
            try {
                // Reads the Uri as a stream, decodes it with SvgStreamDecoder, transcodes to
                // PictureDrawable, and reads cached files back through FileToStreamDecoder, with
                // SvgRequestListener attached.
                Glide.with(context)
                    .using(Glide.buildStreamModelLoader(Uri::class.java, context), InputStream::class.java)
                    .from(Uri::class.java)
                    .`as`(SVG::class.java)
                    .transcode(SvgToPictureTranscoder(), PictureDrawable::class.java)
                    .sourceEncoder(StreamEncoder())
                    .cacheDecoder(FileToStreamDecoder<SVG>(SvgStreamDecoder()))
                    .decoder(SvgStreamDecoder())
                    .listener(SvgRequestListener())
            } catch (e: ExecutionException) {
                Timber.e("Error: ${e.localizedMessage}")
                null
            } catch (e: InterruptedException) {
                Timber.e("Error: ${e.localizedMessage}")
                null
            }
        }
    }

    /**
     * Method to load bitmap from url input.
     */
    private suspend fun loadBitmap(data: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            try {
                // get() blocks the IO thread until Glide finishes; SIZE_ORIGINAL in both
                // dimensions keeps the source pixel size.
                Glide.with(context)
                    .load(data)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
            } catch (e: ExecutionException) {
                Timber.e("Error: ${e.localizedMessage}")
                null
            } catch (e: InterruptedException) {
                Timber.e("Error: ${e.localizedMessage}")
                null
            }
        }
    }

    /**
     * Shows a zoomable [PhotoView] in a dialog, loaded with the bitmap at [imageData].
     */
    @Deprecated("Please provide coroutine scope")
    @SuppressLint("StaticFieldLeak")
    private fun showBitmapDialog(imageData: String?) {
        // The anonymous AsyncTask holds the bridge's context, and the lint warning for that is
        // suppressed.
        object : AsyncTask<Void, Void, Void?>() {
            private var bitmap: Bitmap? = null
            private var loading: LoadingDialog2? = null

            init {
                // Builds the loading dialog shown while the image loads. LoadingDialog2 requires an
                // Activity context.
                loading = LoadingDialog2(context, null)
            }

            override fun onPreExecute() {
                super.onPreExecute()
                // onPreExecute runs on the main thread before doInBackground, so the loader
                // appears first.
                loading?.show()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                // Runs on a background thread; on either caught exception bitmap stays null.
                try {
                    bitmap = Glide.with(context)
                        .load(imageData)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()
                } catch (e: ExecutionException) {
                    Timber.e("Error ${e.localizedMessage}")
                } catch (e: InterruptedException) {
                    Timber.e("Error ${e.localizedMessage}")
                }
                return null
            }

            /**
             * Runs on the main thread after the load; a null bitmap still shows the dialog, just
             * empty.
             */
            override fun onPostExecute(result: Void?) {
                // Stop loading.
                loading?.dismiss()

                val view = inflater.inflate(R.layout.question_image_dialog, null)
                val photoView: PhotoView? = view?.findViewById(R.id.pv_question_dialog)
                photoView?.setImageBitmap(bitmap)
                val close: ImageView? = view?.findViewById(R.id.iv_question_dialog_close)

                val builder = AlertDialog.Builder(context)
                // A null inflated view leaves the builder without content, so an empty dialog
                // appears.
                view?.let { builder.setView(it) }
                val dialog = builder.create()
                // This path uses the shared DismissClickListener; the coroutine path uses the
                // private class below, which behaves the same.
                close?.setOnClickListener(DismissClickListener(dialog))
                dialog.show()
            }
        }.execute()
    }

    /**
     * Dismisses the held dialog on click, the same as DismissClickListener, but private to this
     * class.
     */
    private class DismissDialogClickListener(private val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog?.dismiss()
        }
    }
}
