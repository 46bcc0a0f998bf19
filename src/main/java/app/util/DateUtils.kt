/*
 * Parses, formats and converts date strings and epoch values for display, taking the locale for
 * most output from the app language code in SessionUtils. Display helpers follow one path. A raw
 * string is first rewritten from its origin zone into the device default zone by convertTimezone,
 * then parsed with a locale-aware SimpleDateFormat. It is compared with the current time through
 * Calendar, and formatDate renders it with a pattern chosen by that comparison. Epoch helpers work
 * in whole seconds held as Int, and the week-key helpers use a German-locale Calendar so weeks
 * start on Monday. A new SimpleDateFormat is built on every call; most failures become a fixed
 * placeholder, "" or null instead of an exception.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import app.data.prefs.SessionUtils
import app.logging.Logger
import com.belritec.parent.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.floor

class DateUtils {

    companion object {

        /**
         * Monday-first order, so index 0 is Monday, unlike Calendar.DAY_OF_WEEK where Sunday is 1.
         */
        @JvmField val shortWeekdays = arrayOf("Mon","Tue","Wed","Thu","Fri","Sat","Sun")
        private var months = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
        /**
         * Index 0 is January, matching the zero-based Calendar.MONTH value, so
         * shortMonths[cal.get(Calendar.MONTH)] gives the month's abbreviation.
         */
        @JvmField val shortMonths = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

        /**
         * Returns -1 both for blank input and for text the pattern cannot parse, so callers cannot
         * tell the two apart; parsing uses the device default zone and locale.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun parseToMillis(dateString: String?, format: String): Long {
            if (StringHelper.isBlankText(dateString)) return -1

            val formatter = SimpleDateFormat(format)
            var date: Date? = null
            var millis: Long = -1
            try {
                date = formatter.parse(dateString)
                if (date != null) millis = date.time
            } catch (e: ParseException) {

            }

            return millis
        }

        /**
         * Unlike parseToMillis, blank or unparseable input yields 0, not -1, and the text is read
         * in the given timeZone instead of the device zone.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun parseToEpochSeconds(dateString : String?,  format : String, timeZone: TimeZone) : Int {

            // Blank input is normalized to "", which skips the parse block below and leaves epoch
            // at 0.
            val dateStr = if (StringHelper.isBlankText(dateString)) "" else dateString

            //based on timezones
            var epoch = 0
            val formatter = SimpleDateFormat(format)
            formatter.timeZone = timeZone

            if (dateStr != "") {

                try {
                    val date = formatter.parse(dateStr)
                    // Milliseconds are truncated to whole seconds and cast to Int, so only
                    // instants within Int's range of seconds fit; e.g. 1,577,808,000,123 ms
                    // becomes 1,577,808,000.
                    epoch = (date.time / 1000).toInt()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }

            return epoch
        }

        /**
         * Chooses a short label for a past or future date: "today" or a weekday name within the
         * current week when convertDayThisWeek is set, otherwise day and month, adding a two-digit
         * year only for other years when showYear is set.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun formatSmartDate(context: Context, dateString: String?, originTimeFormat: String, originTimezone: TimeZone, convertDayThisWeek: Boolean, showYear: Boolean): String {
            if (StringHelper.isBlankText(dateString)) return "-"

            try {

                var strDate = dateString
                val today = Date()

                val originTimezoneCal = Calendar.getInstance()
                val targetTimezoneCal = Calendar.getInstance()

                //convert timezone first
                if (originTimezone !== getDefaultTimeZone()) {

                    // The string keeps its pattern but is shifted into the device zone, so the
                    // parse below, which uses the default zone, reads the right instant; if
                    // convertTimezone fails it returns "", and the parse then throws and ends in
                    // the "00 00" fallback.
                    strDate = convertTimezone(strDate, originTimeFormat, originTimeFormat, originTimezone, getDefaultTimeZone())

                }

                // The app language locale matters for patterns with month or day names; numeric
                // patterns parse the same in any locale.
                val formatter = SimpleDateFormat(originTimeFormat, Locale(SessionUtils.getLanguageCode(context)))
                val date = formatter.parse(strDate)
                originTimezoneCal.time = date
                targetTimezoneCal.time = today

                var value: String
                val aWeekAgo = Calendar.getInstance()
                // The cutoff is the current time of day moved back to the most recent Sunday,
                // since DAY_OF_WEEK runs from 1 (Sunday) to 7. On a Wednesday (4) it goes back 3
                // days; on a Sunday (1) it does not move, so only later times that day count.
                aWeekAgo.add(
                        Calendar.DATE,
                        (targetTimezoneCal.get(Calendar.DAY_OF_WEEK) - 1) * -1
                )
                // Any date after the cutoff takes this branch, including future dates in later
                // weeks.
                if (originTimezoneCal.timeInMillis > aWeekAgo.timeInMillis) {
                    // convertDayThisWeek means if the date of this week, need to convert to day name or to date
                    if (convertDayThisWeek) {
                        // Today is recognized by equal day-of-month values alone.
                        if (originTimezoneCal.get(Calendar.DATE) == targetTimezoneCal.get(Calendar.DATE)) {
                            value = context.getString(R.string.date_today)
                        } else {
                            // "EEE" gives the abbreviated day name in the app language, e.g. "Mon"
                            // in English.
                            value = formatDate(context, date, "EEE")
                        }
                    } else {
                        value = formatDate(context, date, "dd MMM")
                    }
                } else if (originTimezoneCal.get(Calendar.YEAR) == targetTimezoneCal.get(Calendar.YEAR)) {
                    // Older dates in the current year never show a year, whatever showYear says.
                    value = formatDate(context, date, "dd MMM")
                } else {
                    // showYear means need to show year or not when date is not this year, e.g. 29 Jan 18 or 29 Jan
                    if (showYear) {
                        // Two-digit year, e.g. a January 29th from another year renders as "29
                        // Jan" followed by its last two year digits.
                        value = formatDate(context, date, "dd MMM yy")
                    } else {
                        value = formatDate(context, date, "dd MMM")
                    }

                }

                return value
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including a failed parse, yields this fixed placeholder instead
                // of propagating.
                return "00 00"
            }

        }

        /**
         * Builds a Monday-to-Sunday label for the week containing date, e.g. "3 - 9 March" or "28
         * Apr - 4 May".
         */
        @JvmStatic fun formatWeekRange(context: Context, date: Date, showYear: Boolean = true, showOnAnotherYear: Boolean = false): String {

            val cal = Calendar.getInstance()
            // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday below moves
            // back within the same week; a Sunday moves back 6 days instead of forward 1.
            cal.firstDayOfWeek = Calendar.MONDAY
            // Read before cal.time is replaced, so this is the current year, not the year of date.
            val yearNow = cal.get(Calendar.YEAR)
            cal.time = date

            //start of the week
            cal.set(Calendar.DAY_OF_WEEK, 2)
            // The 2 set just above equals Calendar.MONDAY; cal now holds that week's Monday.
            val dateStart = cal.get(Calendar.DAY_OF_MONTH)
            val monthStart = cal.get(Calendar.MONTH)
            val yearStart = cal.get(Calendar.YEAR)
            val monthStartShort = formatDate(context, cal.time, "MMM")
            val monthStartLong = formatDate(context, cal.time, "MMMM")
            val yearStartShort = formatDate(context, cal.time, "yy")

            //end of the week
            cal.add(Calendar.DAY_OF_MONTH, 6)
            // Sunday is Monday plus 6 days and may fall in the next month or year, which the
            // branches below compare.
            val dateEnd = cal.get(Calendar.DAY_OF_MONTH)
            val monthEnd = cal.get(Calendar.MONTH)
            val yearEnd = cal.get(Calendar.YEAR)
            val monthEndShort = formatDate(context, cal.time, "MMM")
            val yearEndShort = formatDate(context, cal.time, "yy")
            val monthEndLong = formatDate(context, cal.time, "MMMM")

            //should show year or not
            val showYearNow: Boolean
            if (showOnAnotherYear)
                // When showOnAnotherYear is set it overrides showYear: the flag is true only if
                // the week touches a year other than the current one.
                showYearNow = yearNow != yearStart || yearNow != yearEnd
            else
                showYearNow = showYear
            //format week string: short month names when the year is shown, long ones otherwise
            var weekString: String
            // In every branch a year suffix is added only to a side whose year differs from the
            // current year, so this flag mainly picks short month names ("MMM") over long ones
            // ("MMMM"). For a week from December 29th to January 4th, viewed in the later year,
            // this gives "29 Dec" plus the earlier year's two digits, then " - 4 Jan".
            if (showYearNow) {
                // Start and end share a month, so the month name is written once after both day
                // numbers.
                if (monthStart == monthEnd && yearStart == yearEnd) {
                    weekString = "$dateStart - $dateEnd $monthStartShort"
                    if(yearStart != yearNow) weekString += " $yearStartShort"
                } else {
                    weekString = "$dateStart $monthStartShort"
                    if(yearStart != yearNow) weekString += " $yearStartShort"
                    weekString += " - $dateEnd $monthEndShort"
                    if(yearEnd != yearNow) weekString += " $yearEndShort"
                }
            } else {
                if (monthStart == monthEnd && yearStart == yearEnd) {
                    weekString = "$dateStart - $dateEnd $monthStartLong"
                    if(yearStart != yearNow) weekString += " $yearStartShort"
                } else {
                    weekString = "$dateStart $monthStartLong"
                    if(yearStart != yearNow) weekString += " $yearStartShort"
                    weekString += " - $dateEnd $monthEndLong"
                    if(yearEnd != yearNow) weekString += " $yearEndShort"
                }
            }
            return weekString
        }

        /**
         * Gives only the month name ("MMMM") for dates in the current year and adds a two-digit
         * year otherwise; blank input gives "-".
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun formatMonthDate(context: Context, dateString: String?, originTimeFormat: String, originTimezone: TimeZone): String {
            if (StringHelper.isBlankText(dateString)) return "-"

            try {

                var strDate = dateString

                val originTimezoneCal = Calendar.getInstance()
                val targetTimezoneCal = Calendar.getInstance()

                //convert timezone first
                if (originTimezone !== getDefaultTimeZone()) {

                    // The same zone shift as in formatSmartDate: it lets the default-zone parse
                    // below read the right instant.
                    strDate = convertTimezone(strDate, originTimeFormat, originTimeFormat, originTimezone, getDefaultTimeZone())

                }

                val formatter = SimpleDateFormat(originTimeFormat, Locale(SessionUtils.getLanguageCode(context)))
                val date = formatter.parse(strDate)
                originTimezoneCal.time = date
                targetTimezoneCal.time = Date()

                var value: String

                if (originTimezoneCal.get(Calendar.YEAR) == targetTimezoneCal.get(Calendar.YEAR)) {
                    //month only is enough
                    value = formatDate(context, date, "MMMM")
                } else {
                    // show month + year
                    value = formatDate(context, date, "MMMM yy")

                }

                return value
            } catch (e: Exception) {
                // Failures are logged and shown as "-", the same text as blank input.
                Logger.error("Error convert date $e")
                return "-"
            }

        }

        /**
         * Minutes within the hour, kept fractional: 7,530,000 ms is 125.5 minutes, giving 5.5. A
         * negative span gives a negative result, since % keeps the sign of the dividend.
         */
        @JvmStatic fun getMinutesPart(dateFrom: Date, dateTo: Date): Float {
            val diff = dateTo.time - dateFrom.time
            return diff.toFloat() / (60 * 1000) % 60
        }

        /**
         * Fractional hours, negative when dateTo is earlier; 5,400,000 ms gives 1.5.
         */
        @JvmStatic fun getHoursBetween(dateFrom: Date, dateTo: Date): Float {
            val diff = dateTo.time - dateFrom.time
            return diff.toFloat() / (60 * 60 * 1000)
        }


        /**
         * Fractional days; 129,600,000 ms gives 1.5.
         */
        @JvmStatic fun getDaysBetween(dateFrom: Date, dateTo: Date): Float {
            val diff = dateTo.time - dateFrom.time
            return diff.toFloat() / (60 * 60 * 24 * 1000)
        }

        /**
         * Unless absolute is set, a date within 7 days of now (before it when isPast is set, after
         * it otherwise) gets a relative phrase. Every other case, including a date on the wrong
         * side of now, falls through to a plain "dd MMM" or "dd MMM yy" date.
         */
        @JvmStatic fun formatRelativeTime(context: Context, dateString: String?, originTimeFormat: String, originTimezone: TimeZone, isPast: Boolean, absolute: Boolean): String {
            if (StringHelper.isBlankText(dateString)) return "-"

            try {

                var strDate = dateString

                //convert timezone first
                if (originTimezone !== getDefaultTimeZone()) {

                    // Shifted into the device zone so the default-zone parse below reads the
                    // correct instant; a failed conversion ends in the "00 00" fallback.
                    strDate = convertTimezone(strDate, originTimeFormat, originTimeFormat, originTimezone, getDefaultTimeZone())

                }

                val formatter = SimpleDateFormat(originTimeFormat, Locale(SessionUtils.getLanguageCode(context)))
                val date = formatter.parse(strDate)

                val originTimezoneCal = Calendar.getInstance()
                originTimezoneCal.time = date
                val now = Date()

                val targetTimezoneCal = Calendar.getInstance()
                targetTimezoneCal.time = now

                var value: String

                if(!absolute) {

                    // ref date(from) < now(from target now)
                    if (isPast) {
                        // Positive only when date is before now; a future date with isPast set
                        // gives a negative value and skips to the absolute format.
                        val daysBetween = DateUtils.getDaysBetween(date, now)

                        if (daysBetween <= 7 && daysBetween > 0) {

                            if (daysBetween > 1)
                            //all days to a week
                            {
                                // Days are floored, so 1.5 days gives 1 ("yesterday") and 3.9
                                // gives 3 days ago; the day wording therefore covers spans from
                                // just over 1 day up to 7.
                                val days = floor(daysBetween.toDouble()).toInt()

                                if (days == 1)
                                    value = context.getString(R.string.time_yesterday_display)
                                else
                                    value = "$days " + context.getString(R.string.time_days_ago_display)


                            } else {
                                // Spans of up to one day: hours are rounded up, so 1.2 hours shows
                                // as 2. At or below one hour the minutes within the hour are
                                // rounded.
                                val hours = DateUtils.getHoursBetween(date, now)
                                val minutes = DateUtils.getMinutesPart(date, now)

                                //hours
                                if (hours > 1)
                                    value = "${ceil(hours.toDouble()).toInt()} " + context.getString(R.string.time_hours_ago_display)
                                else if (minutes > 1) //minutes
                                    // Math.round on a Float gives an Int, so 30.4 minutes shows as
                                    // 30; at one minute or less the "just now" text is used,
                                    // prefixed with a space.
                                    value = "${Math.round(minutes)} " + context.getString(R.string.time_minutes_ago_display)
                                else
                                //just now
                                    value = " " + context.getString(R.string.time_just_now_display)

                            }

                            // Returns only inside the 7-day window; wider spans fall through to
                            // the absolute date below.
                            return value
                        }
                    }
                    // now(from target now) < ref date(from)
                    else {

                        // The future branch mirrors the past one with now and date swapped, so
                        // daysBetween is positive only for future dates.
                        val daysBetween = DateUtils.getDaysBetween(now, date)

                        if (daysBetween <= 7 && daysBetween > 0) {

                            if (daysBetween > 1)
                            //all days to a week

                            {
                                // Floored as in the past branch: 1.5 days gives "tomorrow", 2.2
                                // gives 2 days.
                                val days = floor(daysBetween.toDouble()).toInt()
                                if (days == 1)
                                    value = context.getString(R.string.time_tomorrow_display)
                                else
                                    value = "$days " + context.getString(R.string.time_day_display)

                            } else {
                                val hours = DateUtils.getHoursBetween(now, date)
                                val minutes = DateUtils.getMinutesPart(now, date)

                                //hours
                                if (hours > 1)
                                    value = "${ceil(hours.toDouble()).toInt()} " + context.getString(R.string.time_hours_display)
                                else if (minutes > 0) //minutes
                                    // Unlike the past branch, any positive minute count is shown
                                    // here, so 0.6 minutes rounds to 1.
                                    value = "${Math.round(minutes)} " + context.getString(R.string.time_minute_display)
                                else
                                //just now
                                    value = " " + context.getString(R.string.time_in_a_minute_display)


                            }

                            return value
                        }
                    }

                }

                // Absolute fallback: the year is added only when the date's year differs from the
                // current one.
                if (originTimezoneCal.get(Calendar.YEAR) == targetTimezoneCal.get(Calendar.YEAR)) {
                    value = DateUtils.formatDate(context, date, "dd MMM")
                } else {
                    value = DateUtils.formatDate(context, date, "dd MMM yy")
                }

                return value
            } catch (e: Exception) {
                e.printStackTrace()
                return "00 00"
            }
        }



        /**
         * Re-renders a date string from oldFormat into newFormat, reading and writing names in the
         * app language; blank input gives "" and unparseable input gives "00 00 0000".
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun reformatDate(context: Context?, dateString: String?, oldFormat: String, newFormat: String): String {
            if (StringHelper.isBlankText(dateString)) return ""

            val oldFormatter = SimpleDateFormat(oldFormat, Locale(SessionUtils.getLanguageCode(context)))
            val newFormatter = SimpleDateFormat(newFormat, Locale(SessionUtils.getLanguageCode(context)))

            try {
                val oldDate = oldFormatter.parse(dateString)
                val finalDate = newFormatter.format(oldDate)
                return finalDate
            } catch (e: java.text.ParseException) {
                e.printStackTrace()
            }

            return "00 00 0000"
        }

        /**
         * Renders in the device default zone with app-language month and day names; the other
         * formatting helpers here route through this.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun formatDate(context: Context?, date: Date, format: String): String {
            val sdf = SimpleDateFormat(format, Locale(SessionUtils.getLanguageCode(context)))
            return sdf.format(date)
        }

        /**
         * Non-positive epochs give "", so 0 is treated as "no value".
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun formatEpoch(epoch: Int, format: String, timezone: TimeZone): String {
            if (epoch <= 0) return ""

            // The Long literal makes the multiplication happen in Long; current epoch seconds
            // (about 1.7 billion) times 1000 would overflow Int, whose maximum is 2,147,483,647.
            val convertEpoch = epoch * 1000L
            val date = Date(convertEpoch)
            //based on timezones
            val dateFormat = SimpleDateFormat(format)
            dateFormat.timeZone = timezone
            return dateFormat.format(date)
        }

        /**
         * Re-renders the same instant from one zone and pattern into another, e.g. "10:00" read in
         * UTC becomes "18:00" in Asia/Singapore (UTC+8). Only a ParseException is caught, and it
         * produces "", not null.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun convertTimezone(dateString: String?, fromFormat: String, toFormat: String, fromTimezone: TimeZone, toTimezone: TimeZone): String? {
            var converted = ""
            val parser = SimpleDateFormat(fromFormat)
            parser.timeZone = fromTimezone

            val formatter = SimpleDateFormat(toFormat)
            formatter.timeZone = toTimezone

            try {
                val date = parser.parse(dateString)
                converted = formatter.format(date)
            } catch (e: java.text.ParseException) {
                e.printStackTrace()
            }

            return converted
        }

        @JvmStatic fun convertDateFormat(fromDateString : String, fromFormat : String, toFormat : String): String? {
            // Reads the input as Singapore time and writes it in the device zone.
            return convertTimezone(fromDateString, fromFormat, toFormat, getSingaporeTimeZone(), getDefaultTimeZone())
        }

        @JvmStatic fun convertDateFormatDefaultZone(fromDateString : String, fromFormat : String, toFormat : String): String? {
            // The reverse of convertDateFormat: reads device-zone time and writes Singapore time.
            return convertTimezone(fromDateString, fromFormat, toFormat, getDefaultTimeZone(), getSingaporeTimeZone())
        }


        /**
         * Produces a day-and-month label such as "21st March" for English and "21 " plus the month
         * name for other app languages; blank or unparseable input gives "".
         */
        @JvmStatic fun formatOrdinalDate(context : Context, dateString: String? , oldFormat : String) : String{
            if (StringHelper.isBlankText(dateString)) return ""
            try {

                val destFormat = SimpleDateFormat(oldFormat)
                val locale = Locale(SessionUtils.getLanguageCode(context))
                // The parse uses the device default locale and zone, while the month name below
                // uses the app language.
                val date = destFormat.parse(dateString)

                val monthString = formatDate(context, date, "MMMM")
                val calendar = Calendar.getInstance()
                calendar.time = date
                val day = calendar.get(Calendar.DATE)
                val dayString = day.toString()
                var ordinalDateString = ""

                // English suffixes: 11 to 13 always take "th"; otherwise the last digit decides,
                // so 1, 21 and 31 get "st", 2 and 22 get "nd", 3 and 23 get "rd", and the rest get
                // "th".
                if(locale.language == Locale.ENGLISH.language)
                ordinalDateString = dayString +
                            if ((day in 11..13)) {
                                "th "
                            } else if ((day % 10) == 1) {
                                "st "
                            } else if ((day % 10) == 2) {
                                "nd "
                            } else if ((day % 10) == 3) {
                                "rd "
                            } else "th "
                else
                    ordinalDateString = dayString + " "
                return  ordinalDateString + monthString
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * Compact elapsed-time label in weeks, days, hours or minutes. A null from gives "". When
         * isNow is false, to must not be null, since nowTime is dereferenced with !!.
         */
        @JvmStatic fun timeAgo(from : Date?, to : Date?, isNow : Boolean): String {

            var pastTime = from
            var nowTime: Date? = if(isNow)  Date() else to
            var timeAgo  = ""

            if(pastTime != null){

                // A from later than the end time gives a negative diff; every check below then
                // fails and the result is "Just now".
                val diff = nowTime!!.time - pastTime.time
                val minutesPart = diff / (60 * 1000) % 60
                val hoursPart = diff / (60 * 60 * 1000)
                // All parts use integer division and truncate: 9 days gives "1w", 3 days 5 hours
                // gives "3d", 90 minutes gives "1h" and 45 seconds gives "Just now".
                val daysPart = ((nowTime.time - pastTime.time) / (1000 * 60 * 60 * 24)).toInt()

                if (daysPart >= 7) {

                    val weeksPart = daysPart / 7
                    timeAgo = "${weeksPart}w"

                }else if (daysPart >= 1) {

                    timeAgo = "${daysPart}d"

                }else{

                    if (hoursPart >= 1) {

                        timeAgo = "${hoursPart}h"

                    }else{

                        if (minutesPart >= 1) {

                            timeAgo = "${minutesPart}m"

                        }else{
                            timeAgo = "Just now"
                        }

                    }

                }

            }

            return timeAgo

        }

        /**
         * Formats [dateString] from [fromFormat] to [toFormat]. With [fromSingaporeTime] the input is
         * read as Singapore time and shown in the device zone; with [localized] the app language's
         * month and day names are used. Blank or unparseable input gives "".
         */
        @JvmStatic fun formatDate(context: Context?, dateString: String?, fromFormat: String, toFormat: String, fromSingaporeTime: Boolean, localized: Boolean): String {
            if (StringHelper.isBlankText(dateString)) return ""
            // The Singapore conversion keeps fromFormat, so the parse below can read its output;
            // if conversion fails it returns "", the parse throws, and the result is "".
            val source = if (fromSingaporeTime) convertDate(dateString!!, fromFormat, fromFormat) else dateString!!
            val date = (try { SimpleDateFormat(fromFormat).parse(source) } catch (e: ParseException) { null }) ?: return ""
            // Without localized, the output uses the device default locale instead of the app
            // language.
            return if (localized) formatDate(context, date, toFormat) else SimpleDateFormat(toFormat).format(date)
        }

        /** Reads Singapore time and writes device-zone time; "" when parsing fails. */
        @JvmStatic fun convertDate(dateString: String, fromFormat: String, toFormat: String): String = convertDateFormat(dateString, fromFormat, toFormat) ?: ""

        /** The pattern dates are shown in. */
        @JvmStatic fun getDisplayDateFormat(): String = "dd MMM yyyy"

        /**
         * The same zone as getDefaultTimeZone: the device default.
         */
        @JvmStatic fun getTimeZone(): TimeZone = getDefaultTimeZone()

        /** Formats epoch seconds, as stored for the last attempt update. */
        @JvmStatic fun formatDate(epochSeconds: Long, format: String, timeZone: TimeZone): String = formatEpoch(epochSeconds.toInt(), format, timeZone)

        /** Drops a cached default zone so the device's current zone is read again. */
        @JvmStatic fun resetTimeZone() = TimeZone.setDefault(null)

        /**
         * A new Date on each call, holding the current instant.
         */
        @JvmStatic fun getNow() = Date()

        /**
         * Epoch milliseconds do not depend on the calendar's zone, so the UTC calendar gives the
         * same count as any other.
         */
        @JvmStatic fun getUtcMillis(): Long {
            return Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        }

        /**
         * Truncated to whole seconds and cast to Int, the same unit parseToEpochSeconds and
         * formatEpoch use.
         */
        @JvmStatic fun getUtcEpochSeconds(): Int {
            val utcTimeInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            val seconds = utcTimeInMillis/1000
            return seconds.toInt()
        }

        @JvmStatic fun getDefaultTimeZone(): TimeZone {
            return TimeZone.getDefault()
        }

        /**
         * Looked up by zone ID; Asia/Singapore is UTC+8 with no daylight saving.
         */
        @JvmStatic fun getSingaporeTimeZone(): TimeZone {
            return TimeZone.getTimeZone("Asia/Singapore")
        }

        /**
         * "E" gives the abbreviated day name in the app language; a null date gives "".
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun getShortWeekday(context: Context, date: Date?): String {
            if (date != null) {
                val dateFormat = SimpleDateFormat("E", Locale(SessionUtils.getLanguageCode(context)))
                return dateFormat.format(date)
            }
            return ""
        }


        /**
         * Builds a year-week key such as "YYYY03" for week 3. The German-locale calendar starts
         * weeks on Monday and counts week 1 as the first week with at least four days in the new
         * year. The key's year therefore follows the week rather than the calendar date.
         */
        @JvmStatic fun getWeekOfYearKey(date: Date): String {
            try {
                var weekOfYear = ""
                val sdf = Calendar.getInstance(Locale.GERMANY)
                sdf.time = date
                val year = sdf.get(Calendar.YEAR)
                val month = sdf.get(Calendar.MONTH) + 1
                val weekOfYearInt = sdf.get(Calendar.WEEK_OF_YEAR)

                //fix year bug from calendar
                val finalYear = if((month == 12 && weekOfYearInt == 1)) {
                    // december
                    year + 1
                } else if((month == 1 && (weekOfYearInt == 52 || weekOfYearInt == 53))) {
                    //january
                    year - 1
                } else {
                    year
                }
                // Weeks below 10 are zero-padded, so every key is four year digits followed by two
                // week digits, which parseWeekStart reads back.
                weekOfYear = "$finalYear" + (if (weekOfYearInt < 10) "0$weekOfYearInt" else weekOfYearInt).toString()
                return weekOfYear

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * Inverse of getWeekOfYearKey: the input must begin with six digits (year then week). Only
         * a ParseException is caught, so shorter or non-numeric input throws. The returned Monday
         * keeps the current time of day, because the calendar starts from now.
         */
        @JvmStatic fun parseWeekStart(dateString: String?): Date? {
            if(dateString.isNullOrEmpty()) return null
            try {

                val cal = Calendar.getInstance(Locale.GERMANY)
                val year = dateString.substring(0, 4).toInt()
                val week = dateString.substring(4, 6).toInt()
                // Year and week are set on a German-locale calendar, so the week number follows
                // the same Monday-start rules used to build the key.
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.WEEK_OF_YEAR, week)

                val calStartDate = Calendar.getInstance(Locale.GERMANY)
                calStartDate.time = cal.time

                //move to monday of that week
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                return cal.time

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Maps each value from from to to, inclusive, stepping by step, to obj(value); from 0 to
         * 10 with step 5 gives keys 0, 5 and 10 in insertion order. from above to gives an empty
         * map, and step must be positive for the loop to end.
         */
        fun <T> generateRangeMap(from: Long, to: Long, step: Long, obj: (Long) -> T) : MutableMap<Long, T> {

            var total = from
            var map = mutableMapOf<Long, T>()

            while (total <= to) {
                map.put(total, obj(total))
                total += step
            }

            return map

        }

        /**
         * Translates an English day name such as "Mon" into the app language. Any other input
         * makes parse throw a ParseException, which is not caught here.
         */
        @JvmStatic fun translateWeekday(context: Context, day: String): String {
            val parserSDF = SimpleDateFormat("E", Locale.ENGLISH)
            val fromCurrentLocaleToEnglish = parserSDF.parse(day)
            val formatPattern = "E"

            // change to current locale format
            val sdf = SimpleDateFormat(formatPattern, Locale(SessionUtils.getLanguageCode(context)))
            // The parsed Date falls on the named weekday, so formatting it with "E" in the app
            // language yields that day's name.
            return sdf.format(fromCurrentLocaleToEnglish.time)
        }


        /**
         * Translates an English month abbreviation such as "Jan" into the app language; other
         * input throws a ParseException from parse.
         */
        @JvmStatic fun translateMonth(context: Context, month: String): String {
            val parserSDF = SimpleDateFormat("MMM", Locale.ENGLISH)
            val fromCurrentLocaleToEnglish = parserSDF.parse(month)
            val formatPattern = "MMM"

            // change to current locale format
            val sdf = SimpleDateFormat(formatPattern, Locale(SessionUtils.getLanguageCode(context)))
            return sdf.format(fromCurrentLocaleToEnglish.time)
        }

        /**
         * Parses with the app language for month and day names; blank or unparseable input gives
         * null.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun parseLocalizedDate(context: Context?, strDate: String?, format: String): Date? {
            if (StringHelper.isBlankText(strDate)) return null

            val formatter = SimpleDateFormat(format, Locale(SessionUtils.getLanguageCode(context)))
            var date: Date? = null
            try {
                date = formatter.parse(strDate)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return date
        }


        /**
         * Always renders in Singapore time, whatever the device zone. "z" appends the zone's short
         * name, and the Long multiplication avoids Int overflow.
         */
        @JvmStatic @SuppressLint("SimpleDateFormat") fun formatEpochDate(epoch : Int, withTime : Boolean, addTimeZone : Boolean) : String{

            val date = Date(epoch * 1000L)

            var format = "yyyy-MM-dd"

            if (withTime) {
                format += " HH:mm:ss"
            }

            if (addTimeZone) {
                format += " z"
            }

            val sdf = SimpleDateFormat(format)
            sdf.timeZone = getSingaporeTimeZone()
            return sdf.format(date)
        }


        /**
         * Counts how often weekday occurs in a month. month is 1-based and weekday uses Calendar
         * constants (Sunday 1 to Saturday 7): a 31-day month starting on a Monday has five
         * Mondays, Tuesdays and Wednesdays and four of each other day.
         */
        @JvmStatic fun countWeekdayInMonth(year: Int, month: Int, weekday: Int): Int {
            val cal = Calendar.getInstance()
            // The first of the month is set before getActualMaximum, so the maximum reflects that
            // month, e.g. 29 for February in a leap year.
            cal.set(year, month - 1, 1)

            val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            var count = 0

            for (day in 1..maxDay) {
                cal.set(year, month - 1, day)

                val dow = cal.get(Calendar.DAY_OF_WEEK)

                if (dow == weekday) {
                    count++
                }
            }

            return count
        }
    }
}
