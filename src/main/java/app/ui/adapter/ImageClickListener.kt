/*
 * Opens the loaded bitmap in a fullscreen dialog when a paper thumbnail is tapped, using the
 * context of the thumbnail view in the target's holder.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.view.View
import app.ui.FullscreenImageDialog
import kotlinx.android.synthetic.main.item_exam_result_paper.view.*

class ImageClickListener(private val holder: PaperAdapter.PaperImageTarget,
                         private val bitmap: Bitmap) : View.OnClickListener {
    override fun onClick(view: View?) {
        FullscreenImageDialog.showFullscreenImage(holder.holder.paperView.iv_paper.context, bitmap)
    }

}
