/*
 * Shows a paged list of notifications where a null entry in items renders as a loading row and
 * every other entry as a notification row with an icon, HTML-styled message and date, a read
 * marker and an optional boost heart. The host and ScrollListener share the loading flag: the
 * listener sets it true when it calls onLoadMore, and the host must set it false once the next
 * page is in items, or no further pages are requested. Row taps are parsed into an action code and
 * routed to NotificationActionListener, while boost taps mark the item locally before reporting
 * it.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.Notification
import app.util.Constants
import app.util.DateUtils
import app.util.NumberParser
import app.util.StringHelper
import com.belritec.parent.R

class NotificationAdapter(
        private val mContext: Context,
        recyclerView: RecyclerView,
        private val loadMoreListener: LoadMoreListener?,
        private val actionListener: NotificationActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the host; a null element is a placeholder that getItemViewType turns
     * into a loading row. Assigning a new list does not notify the adapter by itself.
     */
    var items: List<Notification?>? = null

    /**
     * Both fields are overwritten by ScrollListener on each scroll event and compared there.
     */
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    /**
     * Rows from the end at which paging starts: with 20 items, a page is requested once the last
     * visible position reaches 17, since 20 <= 17 + 3.
     */
    private val threshold = 3
    /**
     * Starts true, so no page is requested until the host first clears it.
     */
    var loading = true
    /**
     * Combined with each item's eligibleForBoost in onBindViewHolder; a change only shows on rows
     * bound afterwards, since nothing here rebinds.
     */
    var boostEnabled = false

    interface LoadMoreListener {
        fun onLoadMore()
    }

    interface NotificationActionListener {
        fun onWorksheetClicked(studentId: String, subjectId: String, worksheetId: String)
        fun onStatisticsClicked(studentId: String, subjectId: String, topicId: String)
        fun onOtherNotificationClicked()
        fun onExamResultClicked()
        fun onSeoReport(url: String)
        fun onBoostClicked(notificationId: String)
    }

    override fun getItemViewType(position: Int): Int {
        // A null element gives the loading layout; with items null getItemCount is zero, so this
        // is not reached.
        return if (items?.get(position) == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var iconView: ImageView? = null
        var titleTextView: TextView? = null
        var contentTextView: TextView? = null
        var readIcon: ImageView? = null
        var boostIcon: ImageView? = null
        var boostHintView: TextView? = null

        /**
         * Taps with adapterPosition outside the list, such as -1 while the row is being removed,
         * are ignored, as are taps on null placeholders.
         */
        override fun onClick(v: View) {

            // Launch notification
            if (!items.isNullOrEmpty() && items!!.size > adapterPosition && adapterPosition >= 0) {
                val notification = items?.get(adapterPosition)
                if (notification != null) {
                    // The action string is parsed to an int and compared with the Constants codes
                    // in order; a value matching none of the four falls through to
                    // onOtherNotificationClicked.
                    val action = NumberParser.parseInt(notification.action)

                    // Worksheet
                    if (action == Constants.GENIE) {
                        actionListener?.onWorksheetClicked(
                                notification.studentId,
                                notification.subjectId,
                                notification.worksheetId
                        )
                    }

                    // Topic Stats
                    else if (action == Constants.PIKO) {
                        actionListener?.onStatisticsClicked(
                                notification.studentId,
                                notification.subjectId,
                                notification.topicId
                        )
                    }

                    // Exam result
                    else if (action == Constants.PRESTO) {
                        actionListener?.onExamResultClicked()
                    } else if (action == Constants.PERFECTION) {
                        // The Constants.PERFECTION branch hands over the notification's url.
                        actionListener?.onSeoReport(notification.url)
                    }

                    // Everything else
                    else {
                        actionListener?.onOtherNotificationClicked()
                    }
                }
            }
        }

        init {
            // Views are looked up once per holder and kept nullable, so binding simply skips any
            // view the layout lacks.
            iconView = itemView.findViewById<View>(ViewIds.iv_icon) as ImageView?
            titleTextView = itemView.findViewById<View>(ViewIds.tv_text) as TextView?
            contentTextView = itemView.findViewById<View>(ViewIds.tv_title) as TextView?
            readIcon = itemView.findViewById<View>(ViewIds.iv_read) as ImageView?
            boostIcon = itemView.findViewById<View>(ViewIds.iv_boost) as ImageView?
            boostHintView = itemView.findViewById<View>(ViewIds.tv_boost_hint) as TextView?
            itemView.setOnClickListener(this)
            boostIcon?.setOnClickListener {
                // Boost is one-way: an item already boosted ignores further taps, so
                // onBoostClicked fires at most once per Notification object.
                if (items != null && adapterPosition >= 0 && adapterPosition < items!!.size) {
                    val notification = items!![adapterPosition]
                    if (notification != null) {
                        if (!notification.boosted) {
                            // The flag is set and the row rebound before the listener is told, so
                            // the solid heart shows at once; nothing here reverts it whatever the
                            // listener does.
                            notification.boosted = true
                            notifyItemChanged(adapterPosition)
                            if (actionListener != null) actionListener!!.onBoostClicked(notification.notificationId)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than VIEW_TYPE_ITEM inflates the loading row.
        if (viewType == VIEW_TYPE_ITEM) {
            viewHolder = NotificationViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false))
        } else {
            viewHolder = LoadingViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading, parent, false))
        }

        return viewHolder
    }

    /**
     * Loading holders need no binding. Each view property is set on both sides of every check, so
     * a recycled holder keeps nothing from the row it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Item column
        if (holder is NotificationViewHolder) {
            val notification = items?.get(position)
            if (notification != null) {

                // Icon
                if (StringHelper.isBlankText(notification.action) && StringHelper.isBlankText(notification.notificationType)) {
                    holder.iconView?.setImageResource(R.drawable.ic_worksheet_24)
                    holder.iconView?.setColorFilter(ContextCompat.getColor(mContext, R.color.text_primary), PorterDuff.Mode.SRC_IN)
                } else if (notification.action == Constants.PIKO.toString()) {
                    holder.iconView?.setImageResource(R.drawable.ic_statistics_24)
                    holder.iconView?.setColorFilter(ContextCompat.getColor(mContext, R.color.text_primary), PorterDuff.Mode.SRC_IN)
                } else if (notification.action == Constants.PRESTO.toString()) {
                    holder.iconView?.setImageResource(R.drawable.ic_exam_result_24)
                    holder.iconView?.setColorFilter(ContextCompat.getColor(mContext, R.color.text_primary), PorterDuff.Mode.SRC_IN)
                } else if (notification.action == Constants.PERFECTION.toString()) {
                    holder.iconView?.setImageResource(R.drawable.ic_seo_report)
                    holder.iconView?.colorFilter = null
                } else if (notification.notificationType == Constants.ACTION_CODE_METHOD.toString()) {
                    holder.iconView?.setImageResource(R.drawable.ic_ol_start)
                    holder.iconView?.colorFilter = null
                } else if (notification.action == Constants.ALEGRO.toString() ||
                        notification.notificationType == Constants.ACTION_PROGRESS_METHOD.toString() ||
                        notification.notificationType == Constants.ACTION_WEEK_METHOD.toString()) {
                    holder.iconView?.setImageResource(R.drawable.ic_olm)
                    holder.iconView?.colorFilter = null
                } else {
                    holder.iconView?.setImageResource(R.drawable.ic_worksheet_24)
                    holder.iconView?.setColorFilter(ContextCompat.getColor(mContext, R.color.text_primary), PorterDuff.Mode.SRC_IN)
                }

                // Boost
                if (notification.eligibleForBoost && boostEnabled) {
                    holder.boostIcon?.visibility = View.VISIBLE
                    holder.boostHintView?.visibility = View.VISIBLE
                } else {
                    holder.boostIcon?.visibility = View.GONE
                    holder.boostHintView?.visibility = View.GONE
                }
                // Icon and hint text follow boosted separately from visibility, so a hidden row
                // already shows the right state if it later becomes visible.
                if (notification.boosted) {
                    holder.boostIcon?.setImageResource(R.drawable.ic_heart_solid)
                    holder.boostHintView?.text = "Your boost was sent."
                } else {
                    holder.boostIcon?.setImageResource(R.drawable.ic_heart_regular)
                    holder.boostHintView?.text = "Give your child a boost!"
                }

                // Text
                var text = notification.text
                // Appends a full stop unless one ends the text, so "Quiz done" becomes "Quiz
                // done." and an empty text stays empty; newlines then become <br/> because the
                // result is rendered as HTML.
                if (!text.isEmpty() && text[text.length - 1] != '.') {
                    text = "$text."
                }
                text = text.replace("\n", "<br/>")

                // online_lesson_time
                val dateTime = notification.dateTime
                // Only rows with a non-empty dateTime and the placeholder are rewritten; such rows
                // also switch to the ic_olm icon, overriding the choice made above.
                if (!dateTime.isEmpty() && text.contains("{online_lesson_time}")) {
                    var onlineLessonTime = DateUtils.convertDateFormat(
                            dateTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "h.mma"
                    )

                    // A formatted 3.00PM loses ".00" and reads 3PM, while 3.30PM stays as is; a
                    // null conversion inserts an empty string.
                    onlineLessonTime = onlineLessonTime?.replace(".00", "") ?: ""
                    text = text.replace("{online_lesson_time}", onlineLessonTime)
                    holder.iconView?.setImageResource(R.drawable.ic_olm)
                }

                // Date
                val parsed = DateUtils.parseLocalizedDate(
                        mContext,
                        DateUtils.convertDateFormat(notification.notificationDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm:ss"
                )
                val date = DateUtils.timeAgo(parsed, null, true)
                var textFinal = ""
                var dateFinal = ""
                // Rows with a non-blank action other than the PRESTO one get the primary
                // title colour; blank-action and exam-result rows get the muted grey. The date
                // colour is the same in both cases.
                if (!StringHelper.isBlankText(notification.action) && notification.action != Constants.PRESTO.toString()) {
                    holder.contentTextView?.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
                    textFinal = "<font color=#8d8f93>$text</font>"
                    dateFinal = "<font color=#BDBDBD>$date</font>"
                } else {
                    holder.contentTextView?.setTextColor(ContextCompat.getColor(mContext, R.color.grey_medium))
                    textFinal = "<font color=#BDBDBD>$text</font>"
                    dateFinal = "<font color=#BDBDBD>$date</font>"
                }
                // Message and date share one TextView as a single HTML string separated by a
                // space, so their colours come from the font tags rather than the view.
                holder.titleTextView?.text = Html.fromHtml("$textFinal $dateFinal")

                // Title
                holder.contentTextView?.text = notification.title

                // Read
                if (notification.dateRead == null) {
                    holder.readIcon?.visibility = View.VISIBLE
                } else {
                    holder.readIcon?.visibility = View.INVISIBLE
                }
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        /**
         * Only a LinearLayoutManager already set on the RecyclerView gets a ScrollListener;
         * otherwise onLoadMore is never called.
         */
        val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
        linearLayoutManager?.let {
            val scrollListener = ScrollListener(linearLayoutManager, this, recyclerView)
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    // Asks for more items once the list is scrolled close to its end
    class ScrollListener
    internal constructor(private val mLinearLayoutManager: LinearLayoutManager, rvAdapter: NotificationAdapter, rvMain: RecyclerView) :
            RecyclerView.OnScrollListener() {

        private val mRvAdapter: NotificationAdapter? = rvAdapter

        // Scroll direction is not checked, so scrolling back up near the end can also request a
        // page. Example: itemCount 10, last visible 7, loading false gives 10 <= 10, so onLoadMore
        // runs once and loading turns true until the host clears it.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            mRvAdapter!!.totalItemCount = mLinearLayoutManager.itemCount
            mRvAdapter.lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()

            if (!mRvAdapter.loading && mRvAdapter.totalItemCount <= mRvAdapter.lastVisibleItem + mRvAdapter.threshold) {
                mRvAdapter.loadMoreListener?.onLoadMore()
                mRvAdapter.loading = true
            }
        }
    }

    companion object {
        /**
         * Values returned by getItemViewType and tested in onCreateViewHolder.
         */
        private val VIEW_TYPE_ITEM = 1
        private val VIEW_TYPE_LOADING = 2
    }
}
