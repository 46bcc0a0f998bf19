/*
 * Drives a countdown display on the questions screen. Each tick splits the remaining milliseconds
 * into days, hours, minutes and seconds, writes them as two-digit numbers and picks a singular or
 * plural label for each unit. When the countdown ends, the activity's options menu is set up.
 */
package app.ui.handlers

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity

class TimedWorksheetTimer(private val activity: KotlinQuestionsActivity, timeLimit: Int, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        KotlinQuestionsActivity.setupOptionsMenuFor(activity)
    }

    @SuppressLint("DefaultLocale")
    override fun onTick(millisLeft: Long) {
        // Example: 93784000 ms gives 93784 s, 1563 min, 26 h and 1 day. The remainders below give
        // 4 s, 3 min and 2 h, shown as 01, 02, 03 and 04.
        val seconds = millisLeft / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        // Remainders keep each unit within its clock range. Days are not reduced, so 100 or more
        // days prints three digits.
        val actualSeconds = seconds % 60
        val actualMinutes = minutes % 60
        val actualHours = hours % 24

        activity.findViewById<TextView>(ViewIds.tv_timed_ws_days_num).text = String.format("%02d", days)
        activity.findViewById<TextView>(ViewIds.tv_timed_ws_hours_num).text = String.format("%02d", actualHours)
        activity.findViewById<TextView>(ViewIds.tv_timed_ws_minutes_num).text = String.format("%02d", actualMinutes)
        activity.findViewById<TextView>(ViewIds.tv_timed_ws_seconds_num).text = String.format("%02d", actualSeconds)

        // Values 0 and 1 both take the singular label. The day label is set only in this case, so
        // in the example above it reads singular while hours, minutes and seconds read plural.
        if (days < 2) {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_days_label).text = activity.getString(R.string.day_singular)
        }

        if (actualHours < 2) {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_hours_label).text = activity.getString(R.string.hour_singular)
        } else {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_hours_label).text = activity.getString(R.string.time_hours_display)
        }

        if (actualMinutes < 2) {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_minutes_label).text = activity.getString(R.string.minute_singular)
        } else {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_minutes_label).text = activity.getString(R.string.time_minute_display)
        }

        if (actualSeconds < 2) {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_seconds_label).text = activity.getString(R.string.second_singular)
        } else {
            activity.findViewById<TextView>(ViewIds.tv_timed_ws_seconds_label).text = activity.getString(R.string.time_seconds_display)
        }
    }
}
