/*
 * Lets the user pick a study plan start date on a calendar that spans the current month through
 * the same month two years ahead, and returns it as a dd/MM/yyyy string. onCreate preselects the
 * date passed in DATE_SELECTED when it parses, and gives confirm clicks to
 * StudyPlanDateClickListener. onDateSelected builds the result and finishes the activity.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.handlers.StudyPlanDateClickListener
import app.util.DateUtils
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.components.CalendarPickerWidget
import com.belritec.parent.components.CalendarView
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Calendar

class DatePickerStudyPlanStartActivity : AppCompatActivity(){

    var selectedDate: Calendar? = null
    var editMode: Boolean = false
    var dialog: Dialog? = null

    /**
     * Converts the widget's 1-based month to Calendar's 0-based MONTH, so month 12 becomes 11; the
     * time of day left from getInstance is dropped by the format.
     */
    fun onDateSelected(calendarDay: CalendarView.CalendarDay) {
        val result = Intent()
        val date = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, calendarDay.day)
            set(Calendar.MONTH, calendarDay.month - 1)
            set(Calendar.YEAR, calendarDay.year)
        }

        val mDate = date.time
        val valueDate = DateUtils.formatDate(this, mDate, "dd/MM/yyyy")

        result.putExtra("DATE_SELECTED", valueDate)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_picker_study_plan_start)

        val title = getString(R.string.title_studyplan_start_date)
        ToolbarHelper.setupToolbar(this, title, true, false)

        editMode = intent.getBooleanExtra("EDIT_MODE", false)

        val dateSelected = intent.getStringExtra("DATE_SELECTED")
        // When parsing yields null, selectedDate stays null and no day is preselected.
        val date = DateUtils.parseLocalizedDate(this, dateSelected, "dd/MM/yyyy")
        selectedDate = date?.let {
            Calendar.getInstance().apply { time = it }
        }

        val now = Calendar.getInstance()
        var minMonth = now.get(Calendar.MONTH) + 1
        val minYear = now.get(Calendar.YEAR)
        val minDay = now.get(Calendar.DAY_OF_MONTH)
        val maxMonth = minMonth
        // The upper limit is the same month two years later, with months 1-based as the widget
        // expects.
        val maxYear = minYear + 2

        val calendarPickerNewStudyPlan = findViewById<CalendarPickerWidget>(R.id.calendar_picker)
        calendarPickerNewStudyPlan.setupCalendar(minMonth, minYear, maxMonth, maxYear)

        selectedDate?.apply {
            val day = get(Calendar.DAY_OF_MONTH)
            val month = get(Calendar.MONTH) + 1
            val year = get(Calendar.YEAR)

            // The last argument is always false here, while the end-date picker passes its
            // default-exam-date flag.
            calendarPickerNewStudyPlan.selectDate(day, month, year, false)
        }

        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(StudyPlanDateClickListener(this))
    }

    /**
     * Dismisses any dialog held in dialog so it does not outlive this activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * The home button finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
