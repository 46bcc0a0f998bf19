/*
 * Maps a string to itself, lower-cased when lowerCase is true.
 */
package app.util

class IdTransform(private val lowerCase: Boolean) : (String) -> String {
    override fun invoke(s: String): String {
        return if (lowerCase) s.toLowerCase() else s
    }
}
