/*
 * Shows exam types as a list in which one row is highlighted, and reports the chosen type to the
 * callback. A tap stores the row's position in selectedIndex and passes the matching entry on
 * through notifySelected. It then redraws all rows, so the previous selection loses its highlight.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ExamType
import com.belritec.parent.R
import kotlinx.android.synthetic.main.item_exam_result_type.view.*

class ExamTypeAdapter(private val mExamTypeCallback: ExamTypeAdapter.ExamTypeListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ExamTypeListener {
        fun onExamTypeSelected(examType: ExamType?)
    }

    // Starts at 0, so the first row is highlighted before any tap.
    var selectedIndex = 0
    var examTypes: List<ExamType?>? = null

    override fun getItemCount(): Int = examTypes?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_result_type, parent, false)
        return ExamTypeViewHolder(rowView)
    }

    // examTypes must hold an entry at selectedIndex when this runs, or get throws; a null list
    // passes null to the callback.
    fun notifySelected() {
        mExamTypeCallback.onExamTypeSelected(examTypes?.get(selectedIndex))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val typeHolder = holder as ExamTypeViewHolder
        val examType = examTypes?.get(position)
        typeHolder.rowView.tv_type.text = examType?.examName
        // The selected row's root gets the selected state and white text; every other row is
        // unselected, with secondary-coloured text.
        if (position == selectedIndex) {
            typeHolder.rowView.root.isSelected = true
            typeHolder.rowView.tv_type.setTextColor(
                ContextCompat.getColor(
                    typeHolder.rowView.tv_type.context, R.color.white))
        } else {
            typeHolder.rowView.root.isSelected = false
            typeHolder.rowView.tv_type.setTextColor(
                ContextCompat.getColor(
                    typeHolder.rowView.tv_type.context, R.color.text_secondary))
        }
    }

    inner class ExamTypeViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        init {
            rowView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            selectedIndex = layoutPosition
            notifySelected()
            notifyDataSetChanged()
        }

    }
}
