package app.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class TypefaceSpanCompat(typeface:Typeface, family:String?): TypefaceSpan(family)
{
    private var typeface:Typeface

    init
    {
        this.typeface = typeface
    }

    /**
     * Fakes styles the old paint had but the new typeface lacks. E.g. old BOLD_ITALIC, new ITALIC:
     * updateStyle is BOLD, so only fake bold is set.
     */
    private fun applyTypeface(paint: Paint, typeface:Typeface)
    {
        // Get the previous style.
        val oldStyle:Int = paint.typeface?.style ?: 0

        // Get the old style bits that are not part of the new style.
        val updateStyle = oldStyle and typeface.style.inv()

        // Is bold?
        if ((updateStyle and Typeface.BOLD) != 0)
        {
            paint.isFakeBoldText = true
        }

        // Is italic?
        if ((updateStyle and Typeface.ITALIC) != 0)
        {
            // A negative skew slants glyphs to the right, as a synthetic italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint)
    {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint)
    {
        applyTypeface(paint, typeface)
    }
}
