/*
 * Lets implementers hand a shared FirebaseAnalytics instance to code that logs analytics.
 */
package app.callback

import com.google.firebase.analytics.FirebaseAnalytics

interface AnalyticsProvider {

    val analytics: FirebaseAnalytics

}
