/*
 * Input filter that rebuilds the incoming range of text char by char and hands back the kept chars
 * as the replacement.
 */
package app.ui

import android.text.InputFilter
import android.text.Spanned

// Drops surrogate characters (such as emojis), non-spacing marks and other symbols.
class CharTypeInputFilter: InputFilter
{
    override fun filter(source:CharSequence?, start:Int, end:Int, dest: Spanned?, dstart:Int, dend:Int): CharSequence?
    {
        var filtered = ""
        for (i:Int in start until end)
        {
            // Emoji arrive as UTF-16 surrogate pairs, and each half has type SURROGATE, so both
            // halves drop.
            var type = if (source !== null) Character.getType(source.get(i)) else null
            if (type != Character.SURROGATE.toInt() && type != Character.NON_SPACING_MARK.toInt() &&
                type != Character.OTHER_SYMBOL.toInt())
            {
                filtered += source?.get(i)
            }
        }

        return filtered
    }

}
