/*
 * An ImageView used as a checkbox: a click calls toggle, which flips checked, swaps the background
 * and check icon, and then notifies onCheckedChange. setChecked changes state and appearance
 * without notifying.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.belritec.parent.R

class CheckboxNewTheme   @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    var onCheckedChange: OnCheckedChangeListener? = null

    /**
     * Exposed as a plain Java field; writing it directly skips updateAppearance, so the image does
     * not change until setChecked or toggle runs.
     */
    @JvmField var checked = false

    init {
        // CENTER keeps the check icon at its own size rather than scaling it.
        scaleType = ScaleType.CENTER

        updateAppearance()

        setOnClickListener {
            toggle()
        }
    }

    private fun updateAppearance() {
        if (!checked) {
            background = ContextCompat.getDrawable(context, R.drawable.bg_checkbox_new_theme)
            setImageDrawable(null)
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.bg_checkbox_new_theme_checked)
            setImageResource(R.drawable.ic_checkbox)
        }
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        updateAppearance()
    }

    fun toggle() {
        checked = !checked
        updateAppearance()

        onCheckedChange?.onCheckedChanged(checked)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }
}
