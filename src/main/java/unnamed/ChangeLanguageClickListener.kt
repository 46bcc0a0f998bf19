/*
 * Handles a tap on one of the language options of ChangeLanguageActivity, with actionIndex picking
 * the option. A confirmation dialog opens only when the tapped language differs from the current
 * language value in the activity's view model.
 */
package unnamed

import android.view.View
import com.belritec.parent.R
import com.belritec.parent.activities.ChangeLanguageActivity

class ChangeLanguageClickListener (
    val actionIndex: Int,
    val activity: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Indexes 0, 1 and 2 pass the codes "en", "in" and "vi" with their display names. Any
        // other index throws NullPointerException, and activity must be a ChangeLanguageActivity
        // or the cast throws.
        when (actionIndex) {
            0 -> {
                if (ChangeLanguageActivity.getViewModel(activity as ChangeLanguageActivity).language.value != "en") {
                    activity.showLanguageConfirmDialog("en",
                        activity.getString(R.string.language_english))
                }
            }
            1 -> {
                if (ChangeLanguageActivity.getViewModel(activity as ChangeLanguageActivity).language.value != "in") {
                    activity.showLanguageConfirmDialog("in",
                        activity.getString(R.string.language_indonesia))
                }
            }
            2 -> {
                if (ChangeLanguageActivity.getViewModel(activity as ChangeLanguageActivity).language.value != "vi") {
                    activity.showLanguageConfirmDialog("vi",
                        activity.getString(R.string.language_vietnam))
                }
            }

            else -> throw NullPointerException()
        }
    }
}
