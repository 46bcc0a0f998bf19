/*
 * A LinearLayout that can take every touch event away from its children.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class LinearLayoutCustom  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr){

    /**
     * When true, onInterceptTouchEvent returns true for all events, so children receive none and
     * the layout itself handles them.
     */
    var dontAllowChildEvent = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (dontAllowChildEvent) return true
        return super.onInterceptTouchEvent(ev)
    }
}
