package app.util

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

class DatePickerHelper {
    companion object {

        /** method to display date picker dialog in activity fragment
         * @param activity the activity to display date picker dialog
         * @param date current date on date picker
         * @param minDate min date on date picker
         * @param maxDate max date on date picker
         * @param callback method to get the selected date
         * */
        @JvmStatic
        fun showDatePicker(activity: Context?, date: Calendar?, minDate: Calendar?, maxDate: Calendar?, callback: DatePickerDialog.OnDateSetListener?) {
            // With a null context no dialog is shown and the callback never runs.
            activity?.let {
                // initialize current date
                val currentDateCalendar = Calendar.getInstance()
                // A null date opens the picker on today.
                val currentDate = date ?: currentDateCalendar

                // init date picker dialog
                val datePickerDialog = DatePickerDialog(activity, callback, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH))
                // set minimum date
                minDate?.let {
                    // Bounds are applied only when given. Otherwise the picker is unbounded on
                    // that side.
                    datePickerDialog.datePicker.minDate = it.timeInMillis
                }

                // set maximum date
                maxDate?.let {
                    datePickerDialog.datePicker.maxDate = maxDate.timeInMillis
                }

                // show date picker dialog
                datePickerDialog.show()
            }

        }
    }
}
