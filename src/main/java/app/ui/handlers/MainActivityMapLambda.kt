/*
 * From a suspend call, hands a map, or null, to loadSubjectsForNotification.
 */
package app.ui.handlers

import com.belritec.parent.activities.MainActivity

class MainActivityMapLambda(
    private val activity: MainActivity,
    private val values: MutableMap<*, *>?
) {
    suspend operator fun invoke() {
        // The cast is unchecked, so entry types are not verified here.
        @Suppress("UNCHECKED_CAST") activity.loadSubjectsForNotification(this.values as Map<String, String?>?)
    }
}
