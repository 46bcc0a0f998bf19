/*
 * Handles a school being picked in the exam topic screen's school spinner. It stores the choice on
 * the activity and restyles the container, the spinner tint and the shown text to match. An entry
 * whose id is "-1" clears the selection and restores the neutral look. Any other entry sets the
 * selection and switches to the highlighted look.
 */
package app.ui.handlers

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import com.belritec.parent.R
import com.belritec.parent.activities.ExamTopicActivity
import com.belritec.parent.components.SearchSpinner

class ExamSchoolSelectedListener(private val activity: ExamTopicActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // The position indexes activity.schools directly, so that list must be in the same order
        // the spinner shows.
        if (activity.schools[pos].id == "-1") {
            activity.selectedSchool = null
            activity.findViewById<RelativeLayout>(ViewIds.v_school_container).setBackgroundResource(R.drawable.bg_exam_item)
            // backgroundTintList on a View exists only from API 21, so older devices keep the
            // default tint.
            if (Build.VERSION.SDK_INT >= 21) activity.findViewById<SearchSpinner>(ViewIds.sp_school).backgroundTintList = ContextCompat.getColorStateList(activity, R.color.color_exam_spinner)
            // The first child is treated as the view showing the selection. The safe cast leaves
            // its color unchanged if it is not a TextView.
            val tempView = adapterView?.getChildAt(0)
            (tempView as? TextView)?.setTextColor(ContextCompat.getColor(activity, R.color.text_primary))
        } else {
            activity.selectedSchool = activity.schools[pos]
            // Only a real choice hides the school error label. Picking the "-1" entry leaves the
            // label as it was.
            activity.findViewById<TextView>(ViewIds.tv_error_school).visibility = View.GONE
            activity.findViewById<RelativeLayout>(ViewIds.v_school_container).setBackgroundResource(R.drawable.bg_exam_item_blue)
            if (Build.VERSION.SDK_INT >= 21) activity.findViewById<SearchSpinner>(ViewIds.sp_school).backgroundTintList = ContextCompat.getColorStateList(activity, R.color.color_exam_spinner_white)
            val tempView = adapterView?.getChildAt(0)
            (tempView as? TextView)?.setTextColor(ContextCompat.getColor(activity, R.color.white))
        }
    }
    override fun onNothingSelected(adapterView: AdapterView<*>?) { }
}
