/*
 * Shows exam records as RecyclerView rows, each with the exam name, level, score with percentage,
 * exam date and submission date, and passes a tapped row's record to the ExamClickListener.
 * Callers assign items directly, and a null list counts as empty.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.ExamRecord
import app.util.DateUtils
import com.belritec.parent.R
import kotlin.math.roundToInt

class ExamScoreAdapter(private val clickListener: ExamClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every count, bind and click, so after replacing or changing it the caller must
     * notify the adapter before the rows match.
     */
    var items: ArrayList<ExamRecord>? = null

    inner class ExamScoreHolder(val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // layoutPosition is the row as currently laid out; the record is null when items is
            // null.
            val item = items?.get(layoutPosition)
            clickListener.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_exam_score, parent, false)
        return ExamScoreHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as ExamScoreHolder
        val item = items?.get(position)

        // Score strings that are missing or not whole numbers count as zero, and a maximum of zero
        // or less gives 0% instead of dividing by zero. For example, marks "45" of maxMarks "60"
        // gives 45 / 60 * 100 = 75.
        val maxMark = item?.maxMarks?.toIntOrNull() ?: 0
        val percentage: Int = if (maxMark <= 0) 0 else (((item?.marks?.toIntOrNull() ?: 0).toFloat() / (item?.maxMarks?.toIntOrNull() ?: 1)
            .toFloat()) * 100).roundToInt()

        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_type_value).text = item?.examName
        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_level_value).text = item?.level
        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_score_value).text =
            "${item?.marks}/${item?.maxMarks}\u00A0(${percentage}%)"

        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_date_value).text =
            DateUtils.formatSmartDate(holder.itemView.context,
                item?.examDate,
                "yyyy-MM-dd",
                DateUtils.getDefaultTimeZone(),
                false,
                true)
        // A missing createDate goes in as an empty string, and the input and output patterns are
        // the same.
        val submitDate = DateUtils.convertDateFormat(item?.createDate ?: "",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss")
        holder.itemView.findViewById<TextView>(ViewIds.tv_submit_date_value).text =
            DateUtils.formatSmartDate(holder.itemView.context,
                submitDate,
                "yyyy-MM-dd",
                DateUtils.getDefaultTimeZone(),
                false,
                true)
    }


    interface ExamClickListener {
        fun onItemClick(examRecord: ExamRecord?);
    }
}
