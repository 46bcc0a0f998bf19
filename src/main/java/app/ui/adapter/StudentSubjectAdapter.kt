/*
 * Recycler adapter that lists student-subject pairs and marks with an icon the row whose ids match
 * the adapter's current selection. setItems replaces the list and redraws every row. setSelection
 * only stores the ids, so the icon moves only once rows are bound again. Row taps hand the tapped
 * StudentSubject to the listener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.StudentSubject
import butterknife.ButterKnife
import com.belritec.parent.R

class StudentSubjectAdapter(private val listener: OnSubjectSelectListener) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var studentId = ""
    var subjectId = ""

    private var items: List<StudentSubject> = listOf()

    fun setItems(dataSet: List<StudentSubject>) {
        this.items = dataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return SubjectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_student_subject, parent, false))
    }



    fun setSelection(studentId: String, subjectId: String) {
        this@StudentSubjectAdapter.studentId = studentId
        this@StudentSubjectAdapter.subjectId = subjectId
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        with(holder as SubjectViewHolder) {
            with(items[position]) {
                subject.text = subjectName
                student.text = studentName
                // Both ids must match, ignoring case: a selection of "s1"/"m2" marks a row holding
                // "S1"/"M2", while a match on the student alone shows no icon. The this@ qualifier
                // picks the adapter's stored selection.
                if (studentId.equals(this@StudentSubjectAdapter.studentId, true) && subjectId.equals(this@StudentSubjectAdapter.subjectId, true)) {
                    selectedIcon.visibility = View.VISIBLE
                } else {
                    // The icon must be hidden explicitly because a recycled holder may still show
                    // it from its previous row.
                    selectedIcon.visibility = View.GONE

                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    interface OnSubjectSelectListener {
        fun onSubjectSelected(subject: StudentSubject)
    }


    inner class SubjectViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(view: View) {
            val position = adapterPosition
            // A tap that falls between a data change and the next layout has no position and is
            // dropped.
            if (position == RecyclerView.NO_POSITION) return
            listener.onSubjectSelected(items[position])
        }

        var student: TextView = itemView.findViewById(ViewIds.tv_student) as TextView

        var subject: TextView = itemView.findViewById(ViewIds.tv_subject) as TextView

        var selectedIcon: ImageView = itemView.findViewById(ViewIds.iv_selected) as ImageView


        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }
    }
}
