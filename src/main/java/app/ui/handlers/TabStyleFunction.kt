/*
 * Styles a tab TextView from its selected state: selected tabs get the blueberry rounded
 * background, white opaque text and the bold typeface, unselected ones the white background,
 * black-gray text and light typeface; invoke just calls applyTabStyle.
 */
package app.ui.handlers

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belritec.parent.R
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity

class TabStyleFunction(private val activity: TopicChooserGenerateWorksheetActivity, private val typefaceBold: Typeface?, private val typefaceLight: Typeface?) : Function1<TextView, Unit> {
    fun applyTabStyle(tv: TextView) {
        if (tv.isSelected) {
            tv.background = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_new_blueberry)
            tv.setTextColor(ContextCompat.getColor(activity, R.color.new_theme_white_opac_2))
            // A null typeface makes the TextView use its default font.
            tv.typeface = typefaceBold
        } else {
            tv.background = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_new_white)
            tv.setTextColor(ContextCompat.getColor(activity, R.color.new_theme_black_gray))
            tv.typeface = typefaceLight
        }
    }

    override fun invoke(tv: TextView) {
        applyTabStyle(tv)
    }
}
