/*
 * Holds the activity but declares no members, so each CalendarActionListener method keeps its
 * interface default.
 */
package app.ui.handlers

import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarPickerWidget

 class DatePickerCalendarListener(val activity: DatePickerStudyPlanEndActivity) : CalendarPickerWidget.CalendarActionListener {

}
