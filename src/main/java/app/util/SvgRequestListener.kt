/*
 * Glide listener that puts the ImageView of an ImageViewTarget on a software layer when an SVG
 * picture is ready, and back to no layer when loading fails; other targets are left alone.
 */
package app.util

import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/** SVG pictures draw only in a software layer: set it on the target's ImageView when one is ready. */
class SvgRequestListener : RequestListener<Uri, PictureDrawable> {
    override fun onException(e: Exception?, model: Uri?, target: Target<PictureDrawable>?, isFirstResource: Boolean): Boolean {
        ((target as? ImageViewTarget<*>)?.view as ImageView?)?.setLayerType(View.LAYER_TYPE_NONE, null)
        // Returning false lets Glide go on with its own failure handling.
        return false
    }

    override fun onResourceReady(resource: PictureDrawable?, model: Uri?, target: Target<PictureDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        ((target as? ImageViewTarget<*>)?.view as ImageView?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // False leaves setting the drawable on the target to Glide.
        return false
    }
}
