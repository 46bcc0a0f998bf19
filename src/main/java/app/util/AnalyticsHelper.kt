/*
 * Sends analytics events and screen names through the activity, which must implement
 * AnalyticsProvider, and sorts day counts into week-range labels. Both reporting methods return
 * quietly for a null activity. When the activity is not a provider they only log an error, so a
 * bad activity never makes a call fail.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.callback.AnalyticsProvider
import app.logging.Logger
import q0.x.w

class AnalyticsHelper {
    companion object {

        @JvmStatic
        fun logEvent(activity: Activity?, category: String, action: String, label: String, value: Int) {
            if (activity == null) {
                return
            } else if (activity is AnalyticsProvider) {
                val analyticsProvider: AnalyticsProvider = activity
                val bundle = Bundle().apply {
                    putString("category", w.f(category))
                    putString("label", w.f(label))
                }

                // The event name is the action and the label, each passed through w.f, joined by
                // an underscore. The category and label also go into the bundle.
                analyticsProvider.analytics.logEvent("${w.f(action)}_${w.f(label)}", bundle)
            } else {
                Logger.error("This activity : ${activity.javaClass} is intended to provide FirebaseAnalytics but it is not")
            }
        }

        @JvmStatic
        fun setScreenName(activity: Activity?, name: String) {
            if (activity == null) {
                return
            } else if (activity is AnalyticsProvider) {
                val analyticsProvider: AnalyticsProvider = activity
                val nameFix = w.f(name)

                // Keeps at most the first 36 characters, so a 50-character name is cut to 36 and a
                // 20-character name is sent whole.
                analyticsProvider.analytics.setCurrentScreen(activity,
                        nameFix.substring(0, if (nameFix.length > 36) 36 else nameFix.length), null)
            } else {
                Logger.error("This activity : ${activity.javaClass} is intended to provide FirebaseAnalytics but it is not")
            }
        }

        @JvmStatic
        fun weekRangeLabel(days: Int): String {
            // Upper bounds are inclusive and checked in order. So 7 gives the 1-week label, 8 to
            // 14 give 2 weeks, and 29 or more give the last label. Zero or negative counts fall
            // into the first bucket.
            return when {
                days <= 7 -> "1 Week & Below"
                days <= 14 -> "2 Weeks & Below"
                days <= 21 -> "3 Weeks & Below"
                days <= 28 -> "4 Weeks & Below"
                else -> "Above 4 Weeks"
            }
        }

        @JvmStatic
        fun setUserProperty(application: Application?, category: String, variable: String, label: String) {
            // intentionally does nothing
        }
    }
}
