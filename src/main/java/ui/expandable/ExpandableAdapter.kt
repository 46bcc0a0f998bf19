/*
 * Creates and binds rows of a two-level list where each TopicData is a group row and its Concept
 * items are child rows. The holder factories and both binders cast this adapter to TopicAdapter,
 * so only a TopicAdapter subclass works. Group binding fills in a level-labelled title, score and
 * average bars, a due-date pin and mode-dependent controls. Child binding shows a cached bitmap, a
 * stored image loaded in the background, or the rendered concept name, plus a score bar. Toggles
 * may be forwarded to a second adapter set as expandListener, and expand or collapse is reported
 * only for groups with children.
 */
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
import app.ui.adapter.PositionTouchListener
import app.ui.adapter.DelegatingClickListener
import app.ui.adapter.PositionClickListener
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
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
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
    ExpandableRecyclerViewAdapter<GVH, CVH>(list) {

    /**
     * Optional second adapter that receives each toggle first; when set, it must be an
     * ExpandableAdapter because toggleGroup casts it to one.
     */
    var expandListener: ExpandCollapseListener? = null

    /**
     * Inflates the group row layout and wraps it in TopicAdapter's inner TopicViewHolder; the
     * unchecked cast to GVH holds only when GVH is that holder type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH {
        val view: View
            run {
                val layout = R.layout.item_statistic_parent
                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                val holder: GroupViewHolder = (this as TopicAdapter).TopicViewHolder(view)
                // Registers this adapter as the holder's group-click listener, so group clicks are
                // handled here.
                holder.setOnGroupClickListener(this)
                return holder as GVH
            }
    }

    /**
     * Inflates the child row layout into TopicAdapter's inner ConceptViewHolder; unlike group
     * rows, no click listener is attached here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH {
        val view: View
            run {
                val layout = R.layout.item_statistic_child
                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                return (this as TopicAdapter).ConceptViewHolder(view) as CVH
            }
    }

    /** Group item click behaviour.
     * @param pos position of the GroupViewHolder in the RecyclerView
     */
    override fun toggleGroup(pos: Int): Boolean {
        // Toggles the same position on the listener adapter first; only the result of this
        // adapter's own toggle through super is returned.
        if (expandListener != null) {
            (expandListener as ExpandableAdapter<*, *>).toggleGroup(pos)
        }
        return super.toggleGroup(pos)
    }

    /** Checks if group associated to some position is expanded.
     * @param pos item position to be checked for expanded association.
     * @return True when expanded or false when collapsed.
     */
    override fun isGroupExpanded(pos: Int): Boolean {
        return super.isGroupExpanded(pos)
    }

    /**
     * Binds one topic row and sets nothing unless the holder is a TopicViewHolder and the group is
     * TopicData. Every branch sets visibility, text and listeners explicitly, because a recycled
     * holder keeps whatever its previous binding left.
     */
    override fun onBindGroupViewHolder(holder: GVH, position: Int, data: ExpandableGroup<*>) {
            // group row
            run {
                val parentHolder = holder as GroupViewHolder
                val topicAdapter = this as TopicAdapter
                val topicHolder = parentHolder as? TopicViewHolder
                if (topicHolder != null && data is TopicData) {
                    val context = topicAdapter.mContext
                    val userLevel = SessionUtils.getLevelId(context)
                    // Null topic or user levels become empty strings. An empty label leaves the
                    // bare title; otherwise the label is appended in parentheses after the title.
                    val levelLabel = LevelHelper.getVisibleLevelsName(data.topicLevel ?: "", userLevel ?: "", true)
                    if (levelLabel.isEmpty()) {
                        topicHolder.topicNameView?.text = data.title
                    } else {
                        topicHolder.topicNameView?.text = "${data.title} ($levelLabel)"
                    }
                    // The title view must be present and laid out in a RelativeLayout, because
                    // this non-null cast throws otherwise.
                    val params = topicHolder.topicNameView?.layoutParams as RelativeLayout.LayoutParams
                    // A positive score is shown as a percentage and the title is pushed 56dp right
                    // to make room for it. A zero or negative score clears the text and drops the
                    // left margin, keeping the 4dp top margin.
                    if (data.topicScore > 0) {
                        topicHolder.topicScoreView?.text = "${data.topicScore}%"
                        params.setMargins(ToolbarHelper.dpToPx(context, 56), ToolbarHelper.dpToPx(context, 4), 0, 0)
                    } else {
                        topicHolder.topicScoreView?.text = ""
                        params.setMargins(0, ToolbarHelper.dpToPx(context, 4), 0, 0)
                    }
                    topicHolder.topicNameView?.layoutParams = params
                    // The two bar parts share the row width by weight: a score of 73 gives weights
                    // 73 and 27, so the filled part takes 73% of the width.
                    val remaining = 100 - data.topicScore
                    val barHeight = ToolbarHelper.dpToPx(context, 14)
                    topicHolder.barValueView?.layoutParams =
                        LinearLayout.LayoutParams(0, barHeight, data.topicScore.toFloat())
                    topicHolder.barRemainsView?.layoutParams =
                        LinearLayout.LayoutParams(0, barHeight, remaining.toFloat())
                    // A blank due date means the topic is unpinned, so it gets a transparent
                    // background and a hidden date. Otherwise the row uses the pinned background
                    // and shows the date reformatted from yyyy-MM-dd to day and short month.
                    if (StringHelper.isBlankText(data.topicDueDate)) {
                        topicHolder.rootView?.setBackgroundColor(
                            ContextCompat.getColor(context, android.R.color.transparent))
                        topicHolder.pinDateView?.visibility = View.GONE
                    } else {
                        topicHolder.rootView?.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.topic_item_pinned_bg))
                        topicHolder.pinDateView?.visibility = View.VISIBLE
                        topicHolder.pinDateView?.text =
                            DateUtils.reformatDate(context, data.topicDueDate, "yyyy-MM-dd", "dd MMM")
                        // due dates within the next week are highlighted
                        val nearDueDate = Calendar.getInstance()
                        // The threshold is exactly seven days from now, so any due date before it,
                        // past dates included, gets the highlight colour.
                        nearDueDate.add(Calendar.DATE, 7)
                        val date = DateUtils.parseLocalizedDate(context, data.topicDueDate, "yyyy-MM-dd")
                        // A date that fails to parse yields 0, which is treated like a distant
                        // date and gets the secondary text colour.
                        val compareTo = date?.compareTo(nearDueDate.time) ?: 0
                        if (compareTo < 0) {
                            topicHolder.pinDateView?.setTextColor(
                                ContextCompat.getColor(context, R.color.concept_bar_value))
                        } else {
                            topicHolder.pinDateView?.setTextColor(
                                ContextCompat.getColor(context, R.color.text_secondary))
                        }
                    }
                    val averageHeight = ToolbarHelper.dpToPx(context, 4)
                    // The average bar uses the topic average as its layout weight. Its label is
                    // the uppercased statistics_average string followed by the average and a
                    // percent sign.
                    topicHolder.averageValueView?.layoutParams =
                        LinearLayout.LayoutParams(0, averageHeight, data.topicAverage.toFloat())
                    topicHolder.averageView?.text =
                        "${topicHolder.averageView?.context?.getString(R.string.statistics_average)?.toUpperCase()} ${data.topicAverage}%"
                    topicHolder.updateAverageVisibility(position)
                    // The mode selects which controls the row shows. Each branch hides the
                    // controls the other branches show, so recycled rows stay consistent.
                    when (topicAdapter.mode) {
                        // Pin mode shows the full-length title and a visible pin. Pinned topics
                        // get a tilted pin and separate report listeners on the row and the pin,
                        // tagged 0 and 1.
                        1 -> {
                            topicHolder.topicNameView?.maxLines = Int.MAX_VALUE
                            topicHolder.selectBox?.visibility = View.GONE
                            topicHolder.pinImageView?.visibility = View.VISIBLE
                            if (!StringHelper.isBlankText(data.topicDueDate)) {
                                topicHolder.pinImageView?.rotation = 45.0f
                                topicHolder.rootView?.setOnClickListener(
                                    ReportClickListener(0, position, topicHolder, data))
                                topicHolder.pinImageView?.setOnClickListener(
                                    ReportClickListener(1, position, topicHolder, data))
                            } else {
                                // Unpinned topics reset the rotation and strip the pin's listener
                                // and clickability, which a recycled pinned row would otherwise
                                // keep; the row gets a listener tagged 2.
                                topicHolder.pinImageView?.rotation = 0.0f
                                topicHolder.pinImageView?.setOnClickListener(null)
                                topicHolder.pinImageView?.isClickable = false
                                topicHolder.rootView?.setOnClickListener(
                                    ReportClickListener(2, position, topicHolder, data))
                            }
                        }
                        // Selection mode swaps the pin for the checkbox. The checked state is
                        // restored from selectedPositions on every bind, and the touch and
                        // row-click listeners are tied to this row's position.
                        2 -> {
                            topicHolder.topicNameView?.maxLines = Int.MAX_VALUE
                            topicHolder.pinImageView?.visibility = View.GONE
                            topicHolder.selectBox?.visibility = View.VISIBLE
                            if (topicAdapter.selectedPositions.contains(position)) {
                                topicHolder.selectBox?.isChecked = true
                            } else {
                                topicHolder.selectBox?.isChecked = false
                            }
                            topicHolder.selectBox?.setOnTouchListener(PositionTouchListener(topicHolder, position))
                            topicHolder.rootView?.setOnClickListener(PositionClickListener(topicHolder, position))
                        }
                        else -> {
                            // Any other mode shows neither the pin nor the checkbox and delegates
                            // row clicks with the topic data. It also lets the holder choose the
                            // title's line count instead of forcing unlimited lines.
                            topicHolder.pinImageView?.visibility = View.GONE
                            topicHolder.selectBox?.visibility = View.GONE
                            topicHolder.rootView?.setOnClickListener(DelegatingClickListener(topicHolder, data))
                            topicHolder.updateTopicNameLines(position)
                        }
                    }
                }
            }
    }

    /**
     * Binds one concept row under its topic. Nothing happens unless the group is TopicData with a
     * non-null item list, the item at conceptPos is a Concept, and the holder is a
     * ConceptViewHolder.
     */
    override fun onBindChildViewHolder(holder: CVH, position: Int, data: ExpandableGroup<*>, conceptPos: Int) {
            // child row
            run {
                val childHolder = holder as ChildViewHolder
                val topicAdapter = this as TopicAdapter
                val topic = data as? TopicData
                if (topic != null) {
                    val conceptList = topic.items
                    if (conceptList != null) {
                        // conceptPos indexes the group's own item list, so it runs from 0 to the
                        // item count minus one.
                        val concept = conceptList[conceptPos] as Concept?
                        val conceptHolder = childHolder as? ConceptViewHolder
                        if (concept != null && conceptHolder != null) {
                            conceptHolder.concept = concept
                            conceptHolder.conceptScoreView?.text = "${concept.conceptScore}"
                            // Bitmaps that were already loaded are reused from TopicAdapter's
                            // shared cache, keyed by concept id, and replace the name text at
                            // once.
                            val bitmap = TopicAdapter.bitmapCache[concept.conceptId] as Bitmap?
                            if (bitmap != null) {
                                conceptHolder.conceptImageView!!.visibility = View.VISIBLE
                                conceptHolder.conceptNameView!!.visibility = View.GONE
                                conceptHolder.conceptImageView!!.setImageBitmap(bitmap)
                            } else {
                                // Without a cached bitmap, the concept's PNG is looked up in the
                                // app's external Images folder; a missing storage directory or an
                                // unresolved file leaves uri null.
                                val filename = PhotoFiles.conceptFileName(
                                    concept.conceptId ?: "", Bitmap.CompressFormat.PNG)
                                val context = conceptHolder.itemView.context
                                val externalFilesDir =
                                    context.getExternalFilesDir("Images/${PhotoFiles.imageTypeFolder(5)}")
                                val uri: Uri? = if (externalFilesDir != null) {
                                    val file: File? = FileUtils.resolveFileOrNull(
                                        context, Uri.withAppendedPath(Uri.fromFile(externalFilesDir), filename))
                                    if (file != null) Uri.fromFile(file) else null
                                } else {
                                    null
                                }
                                // The stored file counts only if PhotoFiles.isValid accepts it;
                                // with no uri, the image is treated as unavailable.
                                val imageAvailable = if (uri != null) {
                                    PhotoFiles.isValid(conceptHolder.itemView.context, uri, 86400000L)
                                } else {
                                    false
                                }
                                if (imageAvailable) {
                                    conceptHolder.conceptImageView!!.visibility = View.VISIBLE
                                    conceptHolder.conceptNameView!!.visibility = View.GONE
                                    // Clearing the drawable first keeps a recycled row from
                                    // showing another concept's image while the background task
                                    // loads this one. uri is non-null here because imageAvailable
                                    // is false whenever uri is null.
                                    conceptHolder.conceptImageView!!.setImageDrawable(null)
                                    LoadConceptImageTask(conceptHolder, conceptHolder.itemView.context, uri!!).execute()
                                } else {
                                    // With no image, the concept name is shown as rich text, using
                                    // the given style block and a script hook that runs after math
                                    // rendering finishes.
                                    conceptHolder.conceptImageView!!.visibility = View.GONE
                                    conceptHolder.conceptNameView!!.visibility = View.VISIBLE
                                    conceptHolder.conceptNameView!!.setEnhancedMatjaxText(
                                        "<style>body{ color: #8d8f93; line-height: 140%; font-size: 0.9em;  } </style>",
                                        "<script type=\"text/javascript\">MathJax.Hub.Register.StartupHook(\"End\",function () { Android.onFinishMathjax(); });</script>",
                                        concept.conceptName)
                                }
                            }
                            // Concept bars split the width the same way as topic bars but are 12dp
                            // high: a score of 40 gives weights 40 and 60.
                            val remaining = 100 - concept.conceptScore
                            val barHeight = ToolbarHelper.dpToPx(topicAdapter.mContext, 12)
                            conceptHolder.barValueView?.layoutParams =
                                LinearLayout.LayoutParams(0, barHeight, concept.conceptScore.toFloat())
                            conceptHolder.barRemainsView?.layoutParams =
                                LinearLayout.LayoutParams(0, barHeight, remaining.toFloat())
                            // Child rows take the pinned background from their parent topic's due
                            // date, so they match the group row above.
                            if (StringHelper.isBlankText(topic.topicDueDate)) {
                                conceptHolder.conceptLayout?.setBackgroundColor(
                                    ContextCompat.getColor(topicAdapter.mContext, android.R.color.transparent))
                            } else {
                                conceptHolder.conceptLayout?.setBackgroundColor(
                                    ContextCompat.getColor(topicAdapter.mContext, R.color.topic_item_pinned_bg))
                            }
                        }
                    }
                }
            }
    }

    /**
     * Range notifications are sent only when the group has children, so collapsing an empty group
     * changes no rows.
     */
    override fun onGroupCollapsed(startPos: Int, itemCount: Int) {
        if (itemCount > 0) {
            notifyItemRangeRemoved(startPos, itemCount)
        }
    }

    /**
     * Expanding inserts the children directly after the group row; a group with zero items sends
     * nothing.
     */
    override fun onGroupExpanded(startPos: Int, itemCount: Int) {
        if (itemCount > 0) {
            notifyItemRangeInserted(startPos, itemCount)
        }
    }
}
