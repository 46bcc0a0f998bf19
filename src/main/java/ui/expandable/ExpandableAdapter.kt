package ui.expandable

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.data.prefs.SessionUtils
import app.model.Concept
import app.model.TopicData
import app.ui.adapter.BoxTouchListener
import app.ui.adapter.DelegatingClickListener
import app.ui.adapter.RowClickListener
import app.ui.adapter.TopicAdapter
import app.ui.adapter.TopicAdapter.ConceptViewHolder
import app.ui.adapter.TopicAdapter.LoadConceptImageTask
import app.ui.adapter.TopicAdapter.TopicViewHolder
import app.util.FileUtils
import app.util.LevelHelper
import app.util.PhotoFiles
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.DateUtils
import com.thoughtbot.expandablerecyclerview.ExpandCollapseController
import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.models.ExpandableList
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import unnamed.ReportClickListener

import com.belritec.parent.R

import java.io.File
import java.util.Calendar

/**
 * Base adapter for an expandable RecyclerView.
 */
abstract class ExpandableAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder> (list: List<ExpandableGroup<*>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnGroupClickListener, ExpandCollapseListener {

    /**
     * When set, group toggles are mirrored to it; it must be an ExpandableAdapter or toggleGroup
     * throws.
     */
    var expandListener: ExpandCollapseListener? = null

    /** Data items linked to the adapter.  */
    val dataSet: ExpandableList = ExpandableList(list)

    /** Helper for expand/collapse behaviour.  */
    val expandHelper: ExpandCollapseController = ExpandCollapseController(dataSet, this)

    /**
     * Sums numberOfVisibleItemsInGroup over every group index; with no groups the count is 0.
     */
    override fun getItemCount(): Int {
        return dataSet.visibleItemCount
    }

    /**
     * The type comes from the flat-position lookup and must be 2 or 1, the only values
     * onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int): Int {
        val adapterPosition = dataSet.getUnflattenedPosition(position)
        return adapterPosition.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // view type 2 is a group row, 1 a child row
        when(viewType) {
            2 -> {
                val layout = R.layout.item_statistic_parent
                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                // Holders are inner classes of TopicAdapter, so this only works on a TopicAdapter;
                // any other subclass throws here.
                val holder: GroupViewHolder = (this as TopicAdapter).TopicViewHolder(view)
                // Only group holders get the adapter reference; child holders are returned without
                // it.
                holder.setOnGroupClickListener(this)
                return holder
            }
            1 -> {
                val layout = R.layout.item_statistic_child
                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                return (this as TopicAdapter).ConceptViewHolder(view)
            }
            else -> throw IllegalArgumentException("viewType is not valid")
        }
    }

    /** Group item click behaviour.
     * @param pos position of the GroupViewHolder in the RecyclerView
     */
    open fun toggleGroup(pos: Int): Boolean {
        // The listener is toggled first, but the result comes only from this adapter's own helper.
        if (expandListener != null) {
            (expandListener as ExpandableAdapter<*, *>).toggleGroup(pos)
        }
        return expandHelper.toggleState(pos)
    }

    /** Checks if group associated to some position is expanded.
     * @param pos item position to be checked for expanded association.
     * @return True when expanded or false when collapsed.
     */
    open fun isGroupExpanded(pos: Int): Boolean {
        // A child position maps to its group, so this reports that group's state too.
        return expandHelper.isGroupExpanded(pos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = dataSet.getUnflattenedPosition(position)
        val data = dataSet.groups[pos.groupPos]
        when (pos.type) {
            // group row
            2 -> {
                val parentHolder = holder as GroupViewHolder
                val topicAdapter = this as TopicAdapter
                val topicHolder = parentHolder as? TopicViewHolder
                if (topicHolder != null && data is TopicData) {
                    val context = topicAdapter.context
                    val userLevel = SessionUtils.getLevel(context)
                    // A missing topic level or user level is passed as an empty string.
                    val levelLabel = LevelHelper.getLabel(data.level ?: "", userLevel ?: "", true)
                    if (levelLabel.isEmpty()) {
                        topicHolder.titleText?.text = data.title
                    } else {
                        topicHolder.titleText?.text = "${data.title} ($levelLabel)"
                    }
                    // The title view must exist and sit in a RelativeLayout, otherwise this cast
                    // throws.
                    val params = topicHolder.titleText?.layoutParams as RelativeLayout.LayoutParams
                    if (data.progress > 0) {
                        topicHolder.percentText?.text = "${data.progress}%"
                        // The title is indented 56dp only when a percentage is shown beside it.
                        params.setMargins(ToolbarHelper.dpToPx(context, 56), ToolbarHelper.dpToPx(context, 4), 0, 0)
                    } else {
                        topicHolder.percentText?.text = ""
                        params.setMargins(0, ToolbarHelper.dpToPx(context, 4), 0, 0)
                    }
                    topicHolder.titleText?.layoutParams = params
                    // Zero widths with weights split the row by progress: 30 gives bars weighted
                    // 30 and 70.
                    val remaining = 100 - data.progress
                    val barHeight = ToolbarHelper.dpToPx(context, 14)
                    topicHolder.progressBar?.layoutParams =
                        LinearLayout.LayoutParams(0, barHeight, data.progress.toFloat())
                    topicHolder.remainingBar?.layoutParams =
                        LinearLayout.LayoutParams(0, barHeight, remaining.toFloat())
                    // A topic with a due date gets the pinned background and a visible date;
                    // without one both are reset, since holders are reused.
                    if (StringHelper.isEmpty(data.dueDate)) {
                        topicHolder.rowView?.setBackgroundColor(
                            ContextCompat.getColor(context, android.R.color.transparent))
                        topicHolder.dueDateText?.visibility = View.GONE
                    } else {
                        topicHolder.rowView?.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.topic_item_pinned_bg))
                        topicHolder.dueDateText?.visibility = View.VISIBLE
                        topicHolder.dueDateText?.text =
                            DateUtils.formatDate(context, data.dueDate, "yyyy-MM-dd", "dd MMM")
                        // due dates within the next week are highlighted
                        val nearDueDate = Calendar.getInstance()
                        nearDueDate.add(Calendar.DATE, 7)
                        val date = DateUtils.parseDate(context, data.dueDate, "yyyy-MM-dd")
                        // An unparsable date yields 0 and takes the secondary colour. Dates before
                        // seven days from now, past ones included, are highlighted.
                        val compareTo = date?.compareTo(nearDueDate.time) ?: 0
                        if (compareTo < 0) {
                            topicHolder.dueDateText?.setTextColor(
                                ContextCompat.getColor(context, R.color.concept_bar_value))
                        } else {
                            topicHolder.dueDateText?.setTextColor(
                                ContextCompat.getColor(context, R.color.text_secondary))
                        }
                    }
                    val averageHeight = ToolbarHelper.dpToPx(context, 4)
                    topicHolder.averageBar?.layoutParams =
                        LinearLayout.LayoutParams(0, averageHeight, data.average.toFloat())
                    topicHolder.averageText?.text =
                        "${topicHolder.averageText?.context?.getString(R.string.statistics_average)?.toUpperCase()} ${data.average}%"
                    topicHolder.bindPosition(position)
                    // Each mode sets the visibility of both checkBox and expandIcon so a reused
                    // holder carries no state from its previous mode.
                    when (topicAdapter.mode) {
                        1 -> {
                            topicHolder.titleText?.maxLines = Int.MAX_VALUE
                            topicHolder.checkBox?.visibility = View.GONE
                            topicHolder.expandIcon?.visibility = View.VISIBLE
                            if (!StringHelper.isEmpty(data.dueDate)) {
                                // Rotation is set in both branches so a reused icon does not keep
                                // the other angle.
                                topicHolder.expandIcon?.rotation = 45.0f
                                topicHolder.rowView?.setOnClickListener(
                                    ReportClickListener(0, position, topicHolder, data))
                                topicHolder.expandIcon?.setOnClickListener(
                                    ReportClickListener(1, position, topicHolder, data))
                            } else {
                                topicHolder.expandIcon?.rotation = 0.0f
                                topicHolder.rowView?.setOnClickListener(
                                    ReportClickListener(2, position, topicHolder, data))
                            }
                        }
                        2 -> {
                            topicHolder.titleText?.maxLines = Int.MAX_VALUE
                            topicHolder.expandIcon?.visibility = View.GONE
                            topicHolder.checkBox?.visibility = View.VISIBLE
                            // Check state is keyed by adapter position in selectedPositions.
                            if (topicAdapter.selectedPositions.contains(position)) {
                                topicHolder.checkBox?.isChecked = true
                            } else {
                                topicHolder.checkBox?.isChecked = false
                            }
                            topicHolder.checkBox?.setOnTouchListener(BoxTouchListener(topicHolder, position))
                            topicHolder.rowView?.setOnClickListener(RowClickListener(topicHolder, position))
                        }
                        else -> {
                            topicHolder.expandIcon?.visibility = View.GONE
                            topicHolder.checkBox?.visibility = View.GONE
                            topicHolder.rowView?.setOnClickListener(DelegatingClickListener(topicHolder, data))
                            topicHolder.bindDefaultMode(position)
                        }
                    }
                }
            }
            // child row
            1 -> {
                val childHolder = holder as ChildViewHolder
                val conceptPos = pos.childPos
                val topicAdapter = this as TopicAdapter
                val topic = data as? TopicData
                if (topic != null) {
                    val conceptList = topic.items
                    if (conceptList != null) {
                        // conceptPos indexes the topic's items; an item that is not a Concept
                        // throws on this cast.
                        val concept = conceptList[conceptPos] as Concept?
                        val conceptHolder = childHolder as? ConceptViewHolder
                        if (concept != null && conceptHolder != null) {
                            conceptHolder.concept = concept
                            conceptHolder.percentText?.text = "${concept.progress}"
                            // A cached bitmap is shown at once and the disk lookup is skipped.
                            val bitmap = TopicAdapter.bitmapCache[concept.imageUrl] as Bitmap?
                            if (bitmap != null) {
                                conceptHolder.conceptImage!!.visibility = View.VISIBLE
                                conceptHolder.mathView!!.visibility = View.GONE
                                conceptHolder.conceptImage!!.setImageBitmap(bitmap)
                            } else {
                                // On a cache miss the PNG is looked for under the external Images
                                // directory; a missing directory or file leaves uri null.
                                val filename = FileUtils.getImageFileName(
                                    concept.imageUrl ?: "", Bitmap.CompressFormat.PNG)
                                val context = conceptHolder.itemView.context
                                val externalFilesDir =
                                    context.getExternalFilesDir("Images/${FileUtils.getDirectoryName(5)}")
                                val uri: Uri? = if (externalFilesDir != null) {
                                    val file: File? = PhotoFiles.getFile(
                                        context, Uri.withAppendedPath(Uri.fromFile(externalFilesDir), filename))
                                    if (file != null) Uri.fromFile(file) else null
                                } else {
                                    null
                                }
                                // Without a uri the image counts as unavailable and the concept
                                // text is rendered instead.
                                val imageAvailable = if (uri != null) {
                                    PhotoFiles.isValid(conceptHolder.itemView.context, uri, 86400000L)
                                } else {
                                    false
                                }
                                if (imageAvailable) {
                                    conceptHolder.conceptImage!!.visibility = View.VISIBLE
                                    conceptHolder.mathView!!.visibility = View.GONE
                                    // The old drawable is cleared first so a reused row does not
                                    // show the previous concept's image while the task loads.
                                    conceptHolder.conceptImage!!.setImageDrawable(null)
                                    // imageAvailable is true only when uri is non-null, so this !!
                                    // cannot throw.
                                    LoadConceptImageTask(conceptHolder, conceptHolder.itemView.context, uri!!).execute()
                                } else {
                                    conceptHolder.conceptImage!!.visibility = View.GONE
                                    conceptHolder.mathView!!.visibility = View.VISIBLE
                                    // The script hook calls Android.onFinishMathjax once MathJax
                                    // finishes rendering.
                                    conceptHolder.mathView!!.setEnhancedMatjaxText(
                                        "<style>body{ color: #8d8f93; line-height: 140%; font-size: 0.9em;  } </style>",
                                        "<script type=\"text/javascript\">MathJax.Hub.Register.StartupHook(\"End\",function () { Android.onFinishMathjax(); });</script>",
                                        concept.content)
                                }
                            }
                            val remaining = 100 - concept.progress
                            val barHeight = ToolbarHelper.dpToPx(topicAdapter.context, 12)
                            conceptHolder.progressBar?.layoutParams =
                                LinearLayout.LayoutParams(0, barHeight, concept.progress.toFloat())
                            conceptHolder.remainingBar?.layoutParams =
                                LinearLayout.LayoutParams(0, barHeight, remaining.toFloat())
                            // Child rows take their topic's pinned background, keyed on the
                            // topic's due date rather than the concept's.
                            if (StringHelper.isEmpty(topic.dueDate)) {
                                conceptHolder.rowLayout?.setBackgroundColor(
                                    ContextCompat.getColor(topicAdapter.context, android.R.color.transparent))
                            } else {
                                conceptHolder.rowLayout?.setBackgroundColor(
                                    ContextCompat.getColor(topicAdapter.context, R.color.topic_item_pinned_bg))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onGroupCollapsed(startPos: Int, itemCount: Int) {
        // Empty ranges are skipped, so no notification is sent for a group with no children.
        if (itemCount > 0) {
            notifyItemRangeRemoved(startPos, itemCount)
        }
    }

    override fun onGroupExpanded(startPos: Int, itemCount: Int) {
        if (itemCount > 0) {
            notifyItemRangeInserted(startPos, itemCount)
        }
    }
}
