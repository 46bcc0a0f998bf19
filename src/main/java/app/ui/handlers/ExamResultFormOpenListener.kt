/*
 * When clicked, opens the exam result form for the detail screen's current result and passes that
 * result as an intent extra.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import com.belritec.parent.activities.KotlinExamResultDetailActivity
import com.belritec.parent.activities.KotlinExamResultFormActivity

class ExamResultFormOpenListener(private val activity: KotlinExamResultDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(activity, KotlinExamResultFormActivity::class.java)
        intent.putExtra("param_exam_result", activity.examResult)
        // The form's result comes back to the detail activity's onActivityResult under request
        // code 53.
        activity.startActivityForResult(intent, 53)
    }
}
