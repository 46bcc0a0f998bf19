package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

// Expand a view to some target height.
class ExpandAnimation(targetView:View?, targetHeight:Int): Animation()
{
    // Initial height of the view.
    var startHeight:Int = 0
    // Final/target height of the view.
    var targetHeight:Int = 0
    // The view being animated.
    var targetView:View? = null

    init
    {
        this.targetView = targetView
        this.targetHeight = targetHeight
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?)
    {
        // Linear step from startHeight to targetHeight; e.g. start 0, target 200, time 0.5 gives
        // 100.
        val newHeight = startHeight + ((targetHeight - startHeight) * interpolatedTime).toInt()
        // With a null view or null layout params, the frame changes nothing.
        targetView?.layoutParams?.height = newHeight
        targetView?.requestLayout()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int)
    {
        super.initialize(width, height, parentWidth, parentHeight)
    }

    /**
     * The height changes every frame, so the view's bounds change.
     */
    override fun willChangeBounds(): Boolean
    {
        return true
    }

}
