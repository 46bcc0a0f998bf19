package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewCaptureHelper {
    /** Draws [view] as it is now over [backgroundColor]; null while the view has no size. */
    @JvmStatic
    fun captureView(view: View, backgroundColor: Int): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        view.draw(canvas)
        return bitmap
    }
}
