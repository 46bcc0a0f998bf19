/*
 * Shows a bitmap full screen in a zoomable PhotoView inside an AlertDialog styled
 * DialogFullscreen. It returns false without showing anything when the context or the image is
 * null. It returns true once the dialog is shown.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import com.belritec.parent.R
import com.github.chrisbanes.photoview.PhotoView

object FullscreenImageDialog
{
    @JvmStatic
    fun showFullscreenImage(context:Context?, image: Bitmap?):Boolean
    {
        if (context === null || image === null)
        {
            return false
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        val activity = context as Activity
        val inflater = activity.layoutInflater
        val dialogLayout = inflater?.inflate(R.layout.layout_image_fullscreen, null)
        val photoView = dialogLayout?.findViewById<PhotoView>(R.id.photo_view)
        photoView?.setImageBitmap(image)
        val builder = AlertDialog.Builder(context, R.style.DialogFullscreen)
        dialogLayout?.let { builder.setView(it) }

        val dialog = builder.create()

        dialog.show()
        return true
    }

}
