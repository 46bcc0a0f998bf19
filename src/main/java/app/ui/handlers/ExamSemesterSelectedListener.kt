/*
 * When a semester entry is picked in the result form, works out the exam's level id and, for some
 * semester codes, the exam date. The picked label is split into space-separated parts: the first
 * is read as a year, and the third is passed with the semester code to LevelHelper. Results are
 * written directly to the activity's examId and examDate fields.
 */
package app.ui.handlers

import android.view.View
import android.widget.AdapterView
import app.util.LevelHelper
import app.util.NumberParser
import app.util.StringHelper
import com.belritec.parent.activities.KotlinExamResultFormActivity
import timber.log.Timber

class ExamSemesterSelectedListener(private val activity: KotlinExamResultFormActivity, private val semesters: ArrayList<String>) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // Nothing is derived until the activity has a semester code; a blank code only logs an
        // error.
        if (StringHelper.isBlankText(activity.selectedSemesterCode)) Timber.e("Error: Selected type empty")
        else {
            // Splits on single spaces and drops only trailing empty parts. The CA/SA branch reads
            // dateList[2], so there the label needs at least three parts, or an index error is
            // thrown.
            val dateList = semesters[i].trim { it <= ' ' }.split((" ").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            activity.examId = activity.userId
            val year  = NumberParser.parseInt(dateList[0])
            //calculate student levelId in year
            if (activity.currentYear != year) {
                // The year difference is passed as an offset: a currentYear of 2024 and a picked
                // year of 2022 give -2.
                activity.examId = LevelHelper.getAdjacentLevelId(activity.userId, year - activity.currentYear)
            }

            if (activity.selectedSemesterCode == "CA" || activity.selectedSemesterCode == "SA") {
                // examDate becomes "<year>-<LevelHelper result>". Other codes leave examDate
                // unchanged.
                activity.examDate = "${dateList[0]}-${LevelHelper.getExamDate(activity.selectedSemesterCode, dateList[2], activity.examId ?: "", activity)}"
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) { }
}
