/*
 * Lets the user pick a study plan end date on a calendar that spans the current month through the
 * same month two years ahead, then returns that date to the caller. onCreate reads the current
 * date, a default-exam-date flag and an exam date from intent extras as dd/MM/yyyy strings. It
 * preselects the date, or otherwise scrolls to the exam month, and hands checkbox, calendar and
 * confirm events to handler objects. onDateSelected packs the chosen day and the checkbox state
 * into the result and finishes.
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
import app.ui.handlers.DatePickerCalendarListener
import app.ui.handlers.DatePickerCheckListener
import app.ui.handlers.StudyPlanEndClickListener
import app.util.DateUtils
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.components.CalendarPickerWidget
import com.belritec.parent.components.CalendarView
import com.belritec.parent.components.CheckboxNewTheme
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Calendar

class DatePickerStudyPlanEndActivity : AppCompatActivity(){

    var selectedDate: Calendar? = null
    var editMode: Boolean = false
    var dialog: Dialog? = null
    /**
     * Stays at the current time when EXAM_DATE is missing or parses to null.
     */
    var examDate: Calendar = Calendar.getInstance()

    /**
     * Returns the picked day as DATE_SELECTED in dd/MM/yyyy and the checkbox state as
     * DEFAULT_EXAM_DATE, then finishes with RESULT_OK.
     */
    fun onDateSelected(calendarDay: CalendarView.CalendarDay) {
        val result = Intent()
        // CalendarDay months are 1-based and Calendar.MONTH is 0-based, so month 3 is stored as 2.
        // The fields are resolved together when date.time is read, so the order of the set calls
        // does not matter for a valid day, and the leftover time of day is dropped by the format.
        val date = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, calendarDay.day)
            set(Calendar.MONTH, calendarDay.month - 1)
            set(Calendar.YEAR, calendarDay.year)
        }

        val mDate = date.time
        val valueDate = DateUtils.formatDate(this, mDate, "dd/MM/yyyy")
        val defaultExamDate = findViewById<CheckboxNewTheme>(R.id.checkbox_exam).checked
        result.putExtra("DATE_SELECTED", valueDate)
        result.putExtra("DEFAULT_EXAM_DATE", defaultExamDate)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_picker_study_plan_end)

        val title = getString(R.string.title_studyplan_end_date)
        ToolbarHelper.setupToolbar(this, title, true, false)

        editMode = intent.getBooleanExtra("EDIT_MODE", false)
        val isDefaultExamDate = intent.getBooleanExtra("DEFAULT_EXAM_DATE", false)

        val dateSelected = intent.getStringExtra("DATE_SELECTED")
        val date = DateUtils.parseLocalizedDate(this, dateSelected, "dd/MM/yyyy")
        // When parsing yields null, selectedDate stays null and nothing is preselected.
        selectedDate = date?.let {
            Calendar.getInstance().apply { time = it }
        }

        intent?.getStringExtra("EXAM_DATE")?.let {
            val exam = Calendar.getInstance()
            val parsedDate = DateUtils.parseLocalizedDate(this, it, "dd/MM/yyyy")
            parsedDate?.apply {
                exam.time = this
                examDate = exam
            }
        }


        // The widget takes 1-based months, and the window ends in the same month two years later:
        // current month 4 gives month 4 of the year after next as the limit.
        val now = Calendar.getInstance()
        var minMonth = now.get(Calendar.MONTH) + 1
        val minYear = now.get(Calendar.YEAR)
        val minDay = now.get(Calendar.DAY_OF_MONTH)
        val maxMonth = minMonth
        val maxYear = minYear + 2

        val calendarPickerNewStudyPlan = findViewById<CalendarPickerWidget>(R.id.calendar_picker)
        calendarPickerNewStudyPlan.setupCalendar(minMonth, minYear, maxMonth, maxYear)

        selectedDate?.apply {
            val day = get(Calendar.DAY_OF_MONTH)
            val month = get(Calendar.MONTH) + 1
            val year = get(Calendar.YEAR)

            // The default-exam-date flag is passed along with the date.
            calendarPickerNewStudyPlan.selectDate(day, month, year, isDefaultExamDate)
        }

        findViewById<CheckboxNewTheme>(R.id.checkbox_exam).apply {

            // Set checklist
            checked = isDefaultExamDate

            // Without a selected date, show the exam month
            if (calendarPickerNewStudyPlan.getSelectedDate() == null) {
                calendarPickerNewStudyPlan.scrollToMonth(
                        examDate.get(Calendar.MONTH) + 1,
                        examDate.get(Calendar.YEAR),
                        false
                )
            }

            onCheckedChange = DatePickerCheckListener(this@DatePickerStudyPlanEndActivity)
        }

        calendarPickerNewStudyPlan.onCalendarWidgetActionListener = DatePickerCalendarListener(this)


        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(StudyPlanEndClickListener(this))
    }

    /**
     * Finishing here leaves the result unset, so the caller receives RESULT_CANCELED.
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
