/*
 * Shows exam paper images in a list, with an add tile in the first slot when the list is editable.
 * Each row loads its image through Glide into a PaperImageTarget, which sets the bitmap and makes
 * a tap open it fullscreen. Active papers offer delete, inactive ones show a status overlay, and a
 * failed status becomes a retry button. updatePaper and removePaper find a paper by image id and
 * redraw the whole list.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ImageItem
import app.util.FileUtils
import app.util.StringHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.belritec.parent.R
import kotlinx.android.synthetic.main.item_exam_result_paper.view.*
import kotlinx.android.synthetic.main.item_exam_result_paper_add.view.*

class PaperAdapter(private val mContext: Context,
                   private val editable: Boolean,
                   private val addListener: AddListener?,
                   private val deleteListener: PaperAdapter.DeleteListener?,
                   private val retryListener: PaperAdapter.RetryListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_ADD = 1
    private val TYPE_PAPER = 2
    var papers: MutableList<ImageItem?>? = null

    // When editable, the first row is the "add" tile
    override fun getItemViewType(position: Int): Int {
        return if(editable) {
            when {
                position == 0 -> TYPE_ADD
                else -> TYPE_PAPER
            }
        } else TYPE_PAPER
    }

    // Updates only the first paper whose image id matches oldImageId, ignoring case, and does
    // nothing if none matches. A blank new id keeps the old one, and the image URL is replaced
    // only when the adapter is not editable.
    fun updatePaper(oldImageId: String?,
                    scoreImageId: String?,
                    uri: Uri?,
                    isActive: Boolean,
                    status: String?) {
        papers?.forEach { paper ->
            if(paper?.examScoreImageId?.equals(oldImageId, ignoreCase = true) == true) {
                if(!StringHelper.isBlankText(scoreImageId)) {
                    paper?.examScoreImageId = scoreImageId
                }
                if(uri != null && !editable) {
                    paper?.imageUrl = uri.toString()
                }
                paper?.active = isActive
                paper?.status = status
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == TYPE_ADD) {
            val addView = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_result_paper_add, parent, false)
            AddViewHolder(addView)
        } else {
            val paperView = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_result_paper, parent, false)
            PaperViewHolder(paperView)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The row count equals papers.size in both modes, so when editable the entry at index 0 is
        // never drawn; its slot holds the add tile.
        if(position == 0 && editable) return
        val holder = viewHolder as PaperViewHolder
        val paper = papers?.get(position) ?: return
        val uri = Uri.parse(paper.imageUrl)
        // Clearing the holder's earlier request first stops a slower load for a recycled row from
        // placing another paper's image here.
        holder.imageTarget?.let { Glide.clear(it) }
        holder.imageTarget = Glide.with(holder.paperView.iv_paper.context)
                .load(uri)
                .asBitmap()
                .into(PaperImageTarget(holder))
        if (paper.active) {
            holder.paperView.iv_delete.visibility = View.VISIBLE
            holder.paperView.rl_uploading.visibility = View.GONE
        } else {
            holder.paperView.iv_delete.visibility = View.GONE
            holder.paperView.rl_uploading.visibility = View.VISIBLE
            if(paper.status != null) holder.paperView.tv_status.text = paper.status

            // Only a failed upload gets a delete button and a tappable status that retries with
            // the paper's id and URI. Other statuses clear the click listener, so a recycled row
            // keeps no stale retry.
            if(paper.status != null && paper.status?.equals(ImageItem.failedText, ignoreCase = true)!!) {
                holder.paperView.iv_delete.visibility = View.VISIBLE
                holder.paperView.tv_status.setOnClickListener {
                    retryListener?.onRetry(paper.examScoreImageId, Uri.parse(paper.imageUrl))
                }
            } else {
                holder.paperView.tv_status.setOnClickListener(null)
            }
        }

        // A read-only list never shows delete or upload state, whatever the paper's state.
        if(!editable) {
            holder.paperView.iv_delete.visibility = View.GONE
            holder.paperView.rl_uploading.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return papers?.size ?: 0
    }

    // Deletes the image file for the first matching paper, then drops that paper from the list and
    // redraws; unmatched ids are ignored.
    fun removePaper(postScoreImageId: String?) {
        papers?.forEach { paper ->
            if(paper?.examScoreImageId?.equals(postScoreImageId, ignoreCase = true) == true) {
                FileUtils.deleteImage(mContext, Uri.parse(paper?.imageUrl))
                papers?.remove(paper)
                notifyDataSetChanged()
                return
            }
        }
    }

    // Glide target that also wires up the fullscreen viewer, since the bitmap exists only once
    // loading finishes.
    class PaperImageTarget(val holder : PaperViewHolder) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
            holder.paperView.iv_paper.setImageBitmap(resource)

            holder.paperView.iv_paper.setOnClickListener(ImageClickListener(this, resource))
        }
    }

    inner class PaperViewHolder(val paperView: View) : RecyclerView.ViewHolder(paperView) {
        var imageTarget: PaperImageTarget? = null

        init {
            paperView.iv_delete.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or laid out again,
                // and indexing papers with it would throw.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Papers without an image id are ignored. The row is redrawn as deleting before
                // the listener runs, so the status shows at once.
                papers?.get(position)?.examScoreImageId?.let { scoreId ->
                    papers?.get(position)?.status = ImageItem.deletingText
                    notifyDataSetChanged()
                    deleteListener?.onDelete(position, scoreId)
                }
            }
        }
    }

    inner class AddViewHolder(val addView: View) : RecyclerView.ViewHolder(addView) {
        init {
            addView.v_add.setOnClickListener {
                addListener?.onAddClick()
            }
        }
    }

    interface AddListener {
        fun onAddClick()
    }

    interface DeleteListener {
        fun onDelete(position: Int, scoreImageId: String?)
    }


    interface RetryListener {
        fun onRetry(scoreImageId: String?, uri: Uri?)
    }
}
