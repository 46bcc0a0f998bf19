/*
 * Lists picked image Uris after a fixed add-button row. Binding a row starts a Glide bitmap load
 * into an ImageLoadTarget, which sets the bitmap on iv_paper and attaches an
 * ImagePreviewClickListener for fullscreen viewing. The add button and each row's delete button
 * only report to addListener and deleteListener. The list itself changes only through addImage and
 * removeImage, which account for the header offset in their notifications.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.belritec.parent.R

// Position 0 holds the add button; image i is shown at position i + 1.
class ImageListAdapter(var mImagePaths: ArrayList<Uri>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnImageDeleteListener {
        fun onImageDelete(imagePath: Uri?)
    }

    interface OnAddClickListener {
        fun onAddClick()
    }

    var addListener: OnAddClickListener? = null
    var deleteListener: OnImageDeleteListener? = null

    override fun getItemCount(): Int {
        return mImagePaths.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_list_add, parent, false)
            AddHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_result_paper, parent, false)
            PaperHolder(view)
        }

    }

    /**
     * A null bitmap is ignored, leaving whatever iv_paper already showed; the preview listener is
     * set only once a bitmap arrives.
     */
    class ImageLoadTarget(val holder: PaperHolder) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap?, p1: GlideAnimation<in Bitmap>?) {
            if (bitmap != null) {
                holder.view.findViewById<ImageView>(ViewIds.iv_paper).setImageBitmap(bitmap)
                holder.view.findViewById<ImageView>(ViewIds.iv_paper).setOnClickListener(ImagePreviewClickListener(bitmap, this))
            }
        }

    }

    fun addImage(uri: Uri) {
        mImagePaths.add(uri)
        // After the add, size equals the new item's adapter position: with two images, the third
        // lands at index 2 and position 3.
        notifyItemInserted(mImagePaths.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) return

        holder as PaperHolder

        val item: Uri = mImagePaths.getOrNull(position - 1) ?: return

        // Skips the row when iv_paper is missing or has no context to load with.
        if (holder.view.findViewById<ImageView>(ViewIds.iv_paper)?.context == null) return

        Glide.with(holder.view.findViewById<ImageView>(ViewIds.iv_paper)?.context)
                .load(item)
                .asBitmap()
                .into(ImageLoadTarget(holder))

        // The upload overlay is hidden and the delete button shown as soon as the load is queued,
        // not when the bitmap arrives.
        holder.view.findViewById<RelativeLayout>(ViewIds.rl_uploading).visibility = View.GONE
        holder.view.findViewById<ImageView>(ViewIds.iv_delete).visibility = View.VISIBLE


    }

    /**
     * Removes only the first Uri equal to imagePath and notifies its shifted position, so index 0
     * updates position 1; an absent Uri changes nothing.
     */
    fun removeImage(imagePath: Uri) {
        val count: Int = mImagePaths.size
        run {
            var i = 0
            while (i < count) {
                if (imagePath == mImagePaths.get(i)) {
                    mImagePaths.removeAt(i)
                    notifyItemRangeRemoved(i + 1, 1)
                    break
                }
                i++
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the add row and type 2 an image row, matching onCreateViewHolder.
        return if (position == 0) 1 else 2
    }

    inner class AddHolder(val view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.findViewById<LinearLayout>(ViewIds.v_add).setOnClickListener(object : View.OnClickListener { override fun onClick(p0: View) {
                addListener?.onAddClick()
            }
            })
        }

    }

    inner class PaperHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener(object : View.OnClickListener { override fun onClick(p0: View) {
                // Position 0 is the add row, and NO_POSITION means the holder has no current
                // position, so neither maps to an image.
                if (adapterPosition == 0 || adapterPosition == RecyclerView.NO_POSITION) return
                val item = mImagePaths[adapterPosition - 1]
                deleteListener?.onImageDelete(item)
            }
            })
        }

    }
}
