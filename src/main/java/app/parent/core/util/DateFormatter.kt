/*
 * Passes context, date text and pattern unchanged to DateUtils.parseLocalizedDate and returns its
 * result.
 */
package app.parent.core.util

import android.content.Context
import app.util.DateUtils
import java.util.Date

object DateFormatter {
    @JvmStatic
    fun parseDate(context: Context?, date: String?, format: String): Date? = DateUtils.parseLocalizedDate(context, date, format)
}
