/*
 * Opens the fullscreen image dialog with the bitmap captured at load time, using the context of
 * the target holder's iv_paper view. It does nothing when that view or its context is missing.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.ViewIds
import app.ui.FullscreenImageDialog

class ImagePreviewClickListener(private val bitmap: Bitmap, private val target: ImageListAdapter.ImageLoadTarget) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (target.holder.view.findViewById<ImageView>(ViewIds.iv_paper)?.context != null) {
            FullscreenImageDialog.showFullscreenImage(target.holder.view.findViewById<ImageView>(ViewIds.iv_paper)?.context, bitmap)
        }
    }
}
