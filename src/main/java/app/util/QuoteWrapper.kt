/*
 * Wraps a string in single quotes, lower-cased when lowerCase is true.
 */
package app.util

class QuoteWrapper(private val lowerCase: Boolean) : (String) -> String {
    override fun invoke(s: String): String {
        return '\''.toString() + (if (lowerCase) s.toLowerCase() else s) + '\''
    }
}
