/*
 * Shows a live camera view, captures a photo, saves a scaled-down JPEG copy and passes it to UCrop
 * for cropping. The cropped image's Uri is returned through ImageUriHolder. The capture button
 * calls capturePhoto, whose callback hands the raw bytes to saveCapturedImage. That method decodes
 * and scales the image, saves it, creates a destination Uri and starts the crop. The crop outcome
 * returns in onActivityResult, which stores the output Uri, sets RESULT_OK and closes the
 * activity, while lifecycle and permission callbacks are forwarded to camera_view.
 */
package com.belritec.parent.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belritec.parent.R
import app.util.ImageUriHolder
import app.util.PhotoFiles
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_camera.*
import timber.log.Timber

/**
 * [CameraActivity] is responsible for Camera preview and capturing the photo
 */
class CameraActivity : AppCompatActivity() {

    companion object {
        init {
            // SDK level read at class load; the value is not used
            Build.VERSION.SDK_INT
        }
    }

    /**
     * Records which facing switchCamera last set. It starts true, so the first tap calls
     * setFacing(1) and flips it to false.
     */
    private var isBackFacing = true

    /**
     * Set from the "param_image_type" extra in onCreate and passed as the type to both PhotoFiles
     * calls in saveCapturedImage.
     */
    var imageType: Int = 0

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // Only a successful crop with a non-null Intent is accepted. The output Uri can still be
        // null and is stored as is, after the holder is cleared.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            val resultUri: Uri? = UCrop.getOutput(data)
            ImageUriHolder.clear()
            ImageUriHolder.uri = resultUri
            setResult(RESULT_OK)
            finish()
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            UCrop.getError(data)?.let {
                Timber.e("Error: ${it.localizedMessage}")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // Init views
        // Continuous focus
        camera_view.setFocus(2)

        iv_capture.setOnClickListener {
            capturePhoto()
        }

        iv_switch.setOnClickListener {
            switchCamera()
        }
        // A missing intent or missing extras give 0 through the safe calls and the elvis default.
        imageType = intent?.extras?.getInt("param_image_type", 0) ?: 0
    }

    override fun onPause() {
        camera_view.onPause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        // An empty grants array, as delivered for an interrupted request, is not forwarded to
        // camera_view.
        if (grantResults.isNotEmpty()) {
            camera_view.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Exceptions from camera_view.onResume are logged instead of thrown, so the activity keeps
        // running without a preview.
        try {
            camera_view.onResume()
        } catch (e: Exception) {
            Timber.e("Error: ${e.message}")
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            camera_view.onStart()
        } catch (e: Exception) {
            Timber.e("Error: ${e.message}")
        }
    }

    override fun onStop() {
        camera_view.onStop()
        super.onStop()
    }

    /**
     * Only the byte array reaches saveCapturedImage; the first argument of the callback is
     * ignored.
     */
    fun capturePhoto() {
        try {
            // Capture the photo
            camera_view.captureImage { _, bytes ->
                saveCapturedImage(bytes)
            }
        } catch (ex: Exception) {
            Timber.e("Error: ${ex.message}")
        }
    }

    /**
     * The flag changes only after setFacing returns. If setFacing throws, the flag keeps its old
     * value and the next tap requests the same facing again.
     */
    fun switchCamera() {
        try {
            // Switch the camera
            if (isBackFacing) {
                // Front camera
                camera_view.setFacing(
                    1
                )
                isBackFacing = false
            } else {
                // Back camera
                camera_view.setFacing(
                    0
                )
                isBackFacing = true
            }
        } catch (ex: Exception) {
            Timber.e("Error: ${ex.message}")
        }
    }

    /**
     * This functions will call the utility functions to handle
     * File operation and UCrop functionality
     */
    fun saveCapturedImage(bytes: ByteArray) {
        // Decode Image
        val bitmap =
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        // Scale down Bitmap
        val imageBitmap: Bitmap? = PhotoFiles.scaleDownBitmap(bitmap)
        // scaleDownBitmap can return the same object. The original is recycled only when a
        // different bitmap came back, so the bitmap about to be saved is never recycled here.
        if (imageBitmap != bitmap) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        // Save Image
        val filename: String =
            PhotoFiles.defaultFileName(CompressFormat.JPEG)
        val sourceUri: Uri? = PhotoFiles.saveBitmap(this,
            type = imageType,
            bitmap = imageBitmap,
            fileName = filename,
            compressionFormat = CompressFormat.JPEG
        )

        // Create Destination Uri for UCrop
        val destUri: Uri? = PhotoFiles.createImageUri(this,
            type = imageType,
            compressionFormat = CompressFormat.JPEG
        )

        // Begin cropping if Source Uri and Destination Uri are available
        if (sourceUri != null && destUri != null) {
            // The crop outcome is handled in onActivityResult, which checks for
            // UCrop.REQUEST_CROP.
            PhotoFiles.startCrop(sourceUri,
                uriOutput = destUri,
                activity = this
            )
        } else {
            // Something went wrong, return RESULT_CANCELED
            setResult(RESULT_CANCELED)
            // Finishing here returns RESULT_CANCELED to the caller and leaves ImageUriHolder
            // unchanged.
            finish()
        }
    }
}
