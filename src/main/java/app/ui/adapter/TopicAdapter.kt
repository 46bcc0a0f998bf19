/*
 * Binds an expandable list of topics whose children are concepts, and keeps a rendered image for
 * each concept. Topic holders handle expansion and check-box selection. Expanding a topic shows
 * the average row, lets the name wrap and logs a score band. Selection is capped at three, and the
 * selected indices live in a list in the companion object that every adapter instance shares.
 * Concept holders render the name with MathView, capture it as a bitmap after rendering, put it in
 * a shared in-memory cache and write it to a file on a background task. LoadConceptImageTask reads
 * such a file back and shows it only if the holder still shows the same concept.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.logging.Logger
import app.model.Concept
import app.model.TopicData
import app.ui.DialogFactory
import app.util.AnalyticsHelper
import app.util.QuestionHelper
import app.util.ViewCaptureHelper
import app.util.PhotoFiles.conceptFileName
import app.util.PhotoFiles.loadBitmap
import app.util.PhotoFiles.saveBitmap
import com.belritec.parent.R
import com.belritec.parent.components.LinearLayoutCustom
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import io.github.kexanie.library.MathView
import java.lang.ref.WeakReference
import ui.expandable.ExpandableAdapter

class TopicAdapter(
    val mContext: Context,
    list: ArrayList<TopicData>,
    @JvmField val itemClickListener: OnItemClickListener?,
    @JvmField val conceptClickListener: OnConceptClickListener?,
    val statisticClickListener: OnStatisticClickListener?,
    val selectionListener: OnSelectionChangedListener?,
    val selectionCountListener: OnSelectionCountChangedListener?
) : ExpandableAdapter<GroupViewHolder, ChildViewHolder>(list) {

    companion object {
        /**
         * Shared by all adapter instances and keyed by concept id. Entries are added only while it
         * holds fewer than 40, and nothing in this class removes them. Once 40 are stored, later
         * bitmaps are still shown or saved but not cached.
         */
        var bitmapCache: HashMap<String, Bitmap> = HashMap()
        /**
         * Indices of the checked topics. Because it lives in the companion object, it outlives any
         * one adapter and every instance reads the same list.
         */
        @JvmField var selectedList: ArrayList<Int> = ArrayList()
    }

    /**
     * Reads and replaces the shared companion list, so an assignment here swaps the list for every
     * adapter at once.
     */
    var selectedPositions: ArrayList<Int> get() = selectedList; set(value) { selectedList = value }
    @JvmField var mode: Int = 0
    @JvmField
    var expandedPosition: Int = 0

    fun expandAllTopics(){
        // The item count is read again on every pass, since toggling a group changes it
        var i = 0
        while (i < itemCount) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i)
            }
            i++
        }
    }

    /**
     * Each of these setters stores the value and then redraws every row, not just one item.
     */
    fun setMode(viewMode: Int) { mode = viewMode; notifyDataSetChanged() }

    /**
     * Clears the shared list in place, so any other adapter using it sees the empty selection too.
     */
    fun resetSelection() { selectedPositions.clear(); notifyDataSetChanged() }

    fun setExpandedPosition(position: Int){
        expandedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Loads a saved concept image off the main thread. The holder and context are held only
     * through weak references, so a pending task does not keep them from being collected.
     */
    class LoadConceptImageTask(
        holder: ConceptViewHolder,
        context: Context,
        var uriImg: Uri
    ) : AsyncTask<Void, Void, Bitmap?>() {

        var refHolder: WeakReference<ConceptViewHolder> = WeakReference(holder)
        var refContext: WeakReference<Context> = WeakReference(context)
        /**
         * The concept bound when the task was created. It is compared on completion to detect that
         * the holder was rebound to another concept in the meantime.
         */
        var concept: Concept? = holder.concept

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            var bitmap: Bitmap? = null

            // Stops early if the holder has already been collected, which skips the file read.
            if(refHolder.get() == null){
                return null
            }

            val context = refContext.get()
            if (context != null) {
                bitmap = loadBitmap(context, uriImg)
            }

            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            val conceptViewHolder = refHolder.get()
            if (conceptViewHolder != null) {
                val context = refContext.get()
                // The image is applied only when the result and both references are still present
                // and the holder shows the concept captured at the start. For example, a holder
                // recycled from concept A to concept B drops A's bitmap.
                if (result != null && context != null && concept != null && conceptViewHolder.concept != null) {
                    if (concept == conceptViewHolder.concept) {
                        conceptViewHolder.conceptImageView!!.setImageBitmap(result)

                        // The loaded bitmap is cached only while the shared cache is below its cap
                        // of 40 entries.
                        if(bitmapCache.size < 40){
                            bitmapCache[concept?.conceptId ?: ""] = result
                        }
                    }

                    super.onPostExecute(result)
                }
            }
        }

    }

    /**
     * Writes a captured concept image as a PNG file named from the concept id. It returns true
     * only when saveBitmap returns a non-null result, and false when the context is gone.
     */
    class SaveConceptImageTask(context: Context, var imgTemp: Bitmap, var idConcept: String): AsyncTask<Void,Void,Boolean>() {

        var refContext: WeakReference<Context> = WeakReference(context)

        override fun doInBackground(vararg voids: Void?): Boolean {
            val context = refContext.get()

            if(context != null){
                val result = saveBitmap(context, 5, imgTemp, conceptFileName(idConcept, Bitmap.CompressFormat.PNG), Bitmap.CompressFormat.PNG)
                return result != null
            }

            return false
        }

    }

    interface OnItemClickListener {
        fun onItemClick(index: Int, topicId: String, topicName: String)
    }

    interface OnStatisticClickListener {
        fun onStatisticClick(index: Int, concept: Concept)
    }

    interface OnConceptClickListener {
        fun onConceptClick(index: Int, conceptId: String, conceptName: String)
    }

    /**
     * Additions in toggleSelection are reported here, while removals go to
     * OnSelectionCountChangedListener. Both listeners receive the new size of the selection list.
     */
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selectedCount: Int)
    }

    interface OnSelectionCountChangedListener {
        fun onSelectionCountChanged(count: Int)
    }

    inner class ConceptViewHolder(itemView: View) : ChildViewHolder(itemView) {

        /**
         * Null until a concept is assigned. The click handler and both image paths check it before
         * using it.
         */
        var concept: Concept? = null

        var conceptLayout: LinearLayoutCustom? = null
        var barValueView: View? = null
        var barRemainsView: View? = null
        var conceptScoreView: TextView? = null
        var conceptNameView: MathView? = null
        var conceptImageView: ImageView? = null

        init {
            conceptLayout = itemView.findViewById(R.id.rl_statistic_child)
            barValueView = itemView.findViewById(R.id.v_bar_value)
            barRemainsView = itemView.findViewById(R.id.v_bar_remains)
            conceptScoreView = itemView.findViewById(R.id.tv_concept_score)
            conceptNameView = itemView.findViewById(R.id.math_view_concept_name)
            conceptImageView = itemView.findViewById(R.id.img_concept_name)

            conceptLayout?.dontAllowChildEvent = true

            // Makes MathJax treat $...$ and \\(...\\) as inline math. Once the page is ready, it
            // calls Android.onFinishMathjax if that bridge exists and only logs to the console
            // otherwise.
            conceptNameView?.config("MathJax = {   tex: {     inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],    processEscapes: true\n  },  startup : {     pageReady : () => {        return MathJax.startup.defaultPageReady().then(() => {            try{                Android.onFinishMathjax();                console.log('MathJax notify load');            }            catch(err) {                console.log('No mathjax finish notifier attached');            }        });     }  },   options: {    renderActions: {      addMenu: [0, '', '']    }  },svg: {    fontCache: 'global'  }};")
            conceptNameView?.isVerticalScrollBarEnabled = false

            // After MathJax finishes, waits 400 ms and then captures the view. It caches and saves
            // the image only if the concept's name still equals the view text, so a holder rebound
            // to another name in the meantime is skipped.
            QuestionHelper.addMathJaxListener(conceptNameView!!, object : QuestionHelper.Companion.OnFinishListener{
                override fun onFinish() {
                    Logger.log("TEST_STAT", "prepare save image : ${conceptNameView!!.text}")
                    itemView.postDelayed({
                        try{
                            val conceptName = concept
                            val conceptNameView1 = conceptNameView
                            if (conceptName == null || conceptNameView1 == null || conceptName.conceptName == null || conceptName.conceptId == null) {
                                return@postDelayed
                            }
                            if (conceptName.conceptName == conceptNameView1.text) {
                                // Returns without caching or saving when the capture yields null.
                                val bitmap = ViewCaptureHelper.captureView(conceptNameView!!, 0) ?: return@postDelayed
                                if(bitmapCache.size < 40){
                                    bitmapCache[conceptName.conceptId ?: ""] = bitmap
                                }
                                // The file write runs on a background task, so the delayed
                                // callback returns without waiting for the disk.
                                SaveConceptImageTask(
                                    itemView.context,
                                    bitmap,
                                    conceptName.conceptId ?: ""
                                ).execute()
                            }
                        }
                        catch (e: Exception){
                            // Any exception in the capture, cache or save steps is logged here and
                            // not rethrown.
                            Logger.error("Error: ${e.message}")
                        }
                    }, 400)
                }
            })

            // Reports the holder's current adapter position together with the bound concept.
            // Clicks that arrive before a concept is set are ignored.
            conceptLayout?.setOnClickListener {
                if(concept != null) {
                    statisticClickListener?.onStatisticClick(
                        adapterPosition,
                        concept!!
                    )
                }
            }
        }
    }

    inner class TopicViewHolder(itemView: View) : GroupViewHolder(itemView) {
        /**
         * Exposes the outer adapter as a plain field to anything holding this view holder.
         */
        @JvmField val adapter: TopicAdapter = this@TopicAdapter

        var rootView: View? = null
        var barValueView: View? = null
        var barRemainsView: View? = null
        var topicNameView: TextView? = null
        var pinImageView: AppCompatImageView? = null
        var topicScoreView: TextView? = null
        var pinDateView: TextView? = null
        var averageView: TextView? = null
        var averageLayout: View? = null
        var averageValueView: View? = null
        var selectBox: CheckBox? = null

        init {
            rootView = itemView.findViewById(R.id.root)
            barValueView = itemView.findViewById(R.id.v_bar_value)
            barRemainsView = itemView.findViewById(R.id.v_bar_remains)
            topicNameView = itemView.findViewById(R.id.tv_topic_name)
            pinImageView = itemView.findViewById(R.id.iv_pin)
            val selectImageView = itemView.findViewById<ImageView>(R.id.iv_select)
            topicScoreView = itemView.findViewById(R.id.tv_topic_score)
            pinDateView = itemView.findViewById(R.id.tv_pin_date)
            averageView = itemView.findViewById(R.id.tv_average)
            averageLayout = itemView.findViewById(R.id.ll_average)
            averageValueView = itemView.findViewById(R.id.v_average_value)
            selectBox = itemView.findViewById(R.id.cb_select)
        }

        /**
         * A box that is checked, or missing, counts as selected, so the click deselects it.
         * Otherwise a pick is refused with a dialog and an analytics event when three are already
         * selected, and added when fewer are. Example: with [2, 5, 7] selected, tapping the
         * unchecked topic at index 9 shows the dialog and leaves the list unchanged.
         */
        fun toggleSelection(holder: TopicViewHolder, index: Int) {
            if (holder.selectBox?.isChecked != false) {
                // Only the first entry equal to index is removed before the loop stops.
                for (i in selectedPositions.indices) {
                    val value = selectedPositions[i]
                    if (value == index) {
                        selectedPositions.removeAt(i)
                        break
                    }
                }
                holder.selectBox?.isChecked = false
                if (selectionCountListener != null) {
                    selectionCountListener!!.onSelectionCountChanged(selectedPositions.size)
                }
            } else if (selectedPositions.size == 3) {
                DialogFactory.showDialog(
                    mContext,
                    "",
                    holder.itemView.context.getString(R.string.sign_up_topics_select_more3),
                    holder.itemView.context.getString(R.string.action_ok),
                    DismissClickListener,
                    true
                )
                // mContext must be an Activity at this point, because the cast throws
                // ClassCastException otherwise.
                AnalyticsHelper.logEvent(
                    mContext as Activity,
                    "Statistics",
                    "Generate Worksheet",
                    "Exceed 3 Topics",
                    1
                )
            } else {
                holder.selectBox?.isChecked = true
                selectedPositions.add(index)
                selectionListener?.onSelectionChanged(selectedPositions.size)
            }
        }

        /**
         * Shows the average row only while the group at this flat position is expanded.
         */
        fun updateAverageVisibility(flatPosition: Int) {
            if (this@TopicAdapter.isGroupExpanded(flatPosition)) {
                averageLayout?.visibility = View.VISIBLE
            } else {
                averageLayout?.visibility = View.GONE
            }
        }

        fun updateTopicNameLines(flatPosition: Int) {
            if (this@TopicAdapter.isGroupExpanded(flatPosition)) {
                // While the group is expanded the name may wrap to any number of lines; otherwise it is cut to
                // one.
                topicNameView?.maxLines = Integer.MAX_VALUE
            } else {
                topicNameView?.maxLines = 1
            }
        }

        /**
         * Runs the base click handling first. The average row and the name's line limit are then
         * refreshed from the group's state as it stands after that call.
         */
        override fun onClick(view: View?) {
            super.onClick(view)

            updateAverageVisibility(adapterPosition)
            updateTopicNameLines(adapterPosition)
        }

        /**
         * Delegates to onClick and logs only if the group is expanded afterwards. The score falls
         * in the first band it reaches: at least 75, at least 50, at least 25, or else below 25.
         * For example, a score of 60 logs "50 & Above".
         */
        fun onExpandClick(holder: TopicViewHolder, view: View, topic: TopicData) {
            holder.onClick(view)
            val index = holder.adapterPosition
            // The event is logged only when isGroupExpanded(index) is true after the click has been handled.
            if (this@TopicAdapter.isGroupExpanded(index)) {
                val event: String
                if (topic.topicScore >= 75) {
                    event = "75 & Above"
                } else if (topic.topicScore >= 50) {
                    event = "50 & Above"
                } else if (topic.topicScore >= 25) {
                    event = "25 & Above"
                } else {
                    event = "Below 25"
                }
                // Like toggleSelection, this requires mContext to be an Activity for the cast to
                // succeed.
                AnalyticsHelper.logEvent(
                    mContext as Activity,
                    "Statistics",
                    "Expand Topic",
                    event,
                    1
                )
            }
        }
    }
}
