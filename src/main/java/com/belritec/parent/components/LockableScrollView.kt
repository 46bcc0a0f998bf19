/*
 * A ScrollView whose interception of touch events can be switched off.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Defaults to false: the view never intercepts, so a drag over a child that handles touches
     * stays with that child; true restores normal ScrollView interception.
     */
    var allowInterceptChild = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!allowInterceptChild) false else super.onInterceptTouchEvent(ev)
    }
}
