/*
 * Binds one row per Topic, showing its name with any level, a personal score bar and, depending on
 * the WorksheetItem config, an average bar. Items arrive through setItems, which redraws the whole
 * list. Both bars are zero-width views sized by layout weight, so their widths follow the average
 * score and the score percentage.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.Topic
import app.model.WorksheetItem
import app.util.NumberParser
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import kotlin.math.roundToInt

class TopicResultAdapter(private val config: WorksheetItem?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<Topic>? = null

    fun setItems(items: ArrayList<Topic>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_ws_result, parent, false)
        return TopicResultHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TopicResultHolder

        val item = items?.get(position) ?: return
        var topicName = item.name
        // A non-blank level is appended in parentheses; for example, name Algebra with level 2
        // gives "Algebra (2)".
        if (!StringHelper.isBlankText(item.level)) {
            topicName = topicName + " (" + item.level + ")"
        }
        holder.item.findViewById<TextView>(ViewIds.tv_topic_name).text = topicName
        // Falls back to -1 when the topic has no average; the average bar is then hidden.
        val averageScore: Float = item.averageScore ?: -1f
        // With a null config, the type is not 101 and the count falls back to 0, so this branch
        // hides the row's average area.
        if (config?.getType() != 101 && (config?.getType() == 3 || (config?.getCount() ?: 0) < 1)) {
            // Neither the average nor the score is shown here.
            holder.item.findViewById<LinearLayout>(ViewIds.v_average_container).visibility = View.GONE
            return
        }
        // Because && binds tighter than ||, the average is hidden when there is no average, or
        // when the type is not 101 and the display mode is 2 or 3.
        if (item.averageScore == null || config?.getType() != 101 && (config?.getDisplayMode() == 2 || config?.getDisplayMode() == 3)) {
            holder.item.findViewById<LinearLayout>(ViewIds.v_average_container).visibility = View.GONE
        } else {
            holder.item.findViewById<LinearLayout>(ViewIds.v_average_container).visibility = View.VISIBLE
            val averageViewHeightPx = ToolbarHelper.dpToPx(holder.item.findViewById<TextView>(ViewIds.tv_topic_score).context, 4)
            holder.item.findViewById<View>(ViewIds.v_average_value).layoutParams = LinearLayout.LayoutParams(0, averageViewHeightPx, averageScore)
            holder.item.findViewById<TextView>(ViewIds.tv_average).text = "${holder.item.findViewById<TextView>(ViewIds.tv_average).context.getString(R.string.statistics_average)} ${averageScore.roundToInt()}%"
        }

        // For example, 7 awarded of 20 gives 35%. A parsed maximum of zero yields an infinite or
        // NaN ratio, which is shown as 0%.
        val ratio = NumberParser.parseFloat(item.totalMarkAwarded) / NumberParser.parseFloat(item.totalMarkMax) * 100
        val percentage = if (ratio.isFinite()) ratio.roundToInt() else 0

        holder.item.findViewById<TextView>(ViewIds.tv_topic_score).text = "$percentage%"
        val personalViewHeightPx = ToolbarHelper.dpToPx(holder.item.findViewById<TextView>(ViewIds.tv_topic_score).context, 14)
        // The personal bar is 14 dp tall against the average bar's 4 dp, with its weight equal to
        // the percentage.
        holder.item.findViewById<View>(ViewIds.v_bar_value).layoutParams = LinearLayout.LayoutParams(0, personalViewHeightPx, percentage.toFloat())
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class TopicResultHolder(val item: View) : RecyclerView.ViewHolder(item)

}
