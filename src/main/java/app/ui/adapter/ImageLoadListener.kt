/*
 * Glide request listener that hides the given progress bar once an image has loaded. In every
 * other respect it leaves Glide's default handling untouched.
 */
package app.ui.adapter

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(private val bar: ProgressBar) : RequestListener<Uri, GlideDrawable> {
    override fun onException(e: Exception?, model: Uri?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide handle the failure itself, and the progress bar stays
        // visible.
        return false
    }

    override fun onResourceReady(resource: GlideDrawable?, model: Uri?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        bar.visibility = View.GONE
        return false
    }
}
