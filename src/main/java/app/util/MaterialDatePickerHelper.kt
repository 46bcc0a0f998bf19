package app.util

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import androidx.fragment.app.FragmentManager
import java.util.Calendar

class MaterialDatePickerHelper {
    companion object {

        /** method to display date picker dialog in activity fragment
         * @param fragmentManager the fragment manager to load the DatePickerDialog
         * @param date current date on date picker
         * @param minDate min date on date picker
         * @param maxDate max date on date picker
         * @param callback method to get the selected date
         * */
        @JvmStatic
        fun showDatePicker(fragmentManager: FragmentManager?, date: Calendar?, minDate: Calendar?, maxDate: Calendar?, callback: DatePickerDialog.OnDateSetListener?) {
            // With a null fragment manager nothing is shown. A null date falls back to today.
            fragmentManager?.let { manager ->
                    // initialize current date
                    val currentDateCalendar = Calendar.getInstance()
                    val currentDate = date ?: currentDateCalendar
                    val year = currentDate.get(Calendar.YEAR)
                    // Calendar's zero-based month is passed through as is.
                    val month = currentDate.get(Calendar.MONTH)
                    val day = currentDate.get(Calendar.DAY_OF_MONTH)

                    // init date picker dialog
                    val datePickerDialog = DatePickerDialog()
                    datePickerDialog.initialize(callback, year, month, day)
                    //set minimum date
                    minDate?.let {
                        // Each bound is passed only when non-null.
                        datePickerDialog.setMinDate(minDate)
                    }
                    // set maximum date
                    maxDate?.let {
                        datePickerDialog.setMaxDate(maxDate)
                    }

                    datePickerDialog.show(manager, "")
                }
        }
    }
}
