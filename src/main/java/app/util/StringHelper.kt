/*
 * Static string helpers used through the companion object. They map subject ids to titles and pad
 * ids, check emails, passwords and blankness, and trim text. They also rewrite a small brace
 * markup, turn Base64 into its URL-safe form and copy text to the clipboard. The blank check and
 * trimTrailingComma share the same two-ended whitespace scan, where any char at or below ' '
 * counts as whitespace.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import retrofit2.Response
import com.belritec.parent.R
import com.belritec.parent.config.App
import java.util.regex.Pattern

class StringHelper {
    companion object {
        @JvmStatic
        fun getSubjectTitle(subjectId: String, context: Context): String {
            // Any id other than "1", "2" or "3" falls back to the generic study title.
            return when (subjectId) {
                "1" -> context.getString(R.string.language_english)
                "2" ->context.getString(R.string.math_title)
                "3" -> context.getString(R.string.science_subject)
                else -> context.getString(R.string.study_title)
            }
        }

        @JvmStatic
        fun padPartId(partId: String): String {
            var partIdPadded = partId
            // Appends '#' until the length reaches 16, so "abc" becomes "abc" plus 13 '#'. Ids of
            // 16 or more chars come back unchanged.
            while (partIdPadded.length < 16) {
                partIdPadded = "${partIdPadded}#"
            }
            return partIdPadded
        }

        @JvmStatic
        fun isValidEmail(email: String): Boolean {
            return Pattern.compile(
                    "^[\\w\\.\\+-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                    Pattern.CASE_INSENSITIVE).matcher(email).matches()
        }

        /**
         * Check if a string is blank
         */
        @JvmStatic
        fun isBlankText(text: String?): Boolean {
            text?.let {
                var startPos = 0
                var endPos = text.length - 1
                var startChecked = false
                var endChecked = false
                // The first phase walks startPos forward past whitespace. Once a visible char is
                // found, the scan walks endPos back. endChecked becomes true only if some char is
                // above ' ', so the result is true for null, empty or all-whitespace text.
                while (startPos <= endPos) {
                    val checkChar = if (!startChecked) text[startPos] else text[endPos]
                    val isWhiteSpace = checkChar <= ' '
                    if (!startChecked) {
                        if (!isWhiteSpace) {
                            startChecked = true
                        } else {
                            startPos++
                        }
                    } else {
                        if (!isWhiteSpace) {
                            endChecked = true
                            break
                        }
                        endPos--
                    }
                }
                val stringClean = if (endChecked) {
                    text.substring(startPos, endPos + 1)
                } else {
                    ""
                }
                return stringClean.isEmpty()
            }

            return true
        }

        /**
         * Validate a password has at least 5 characters and no spaces.
         */
        @JvmStatic
        fun isValidPassword(password: String): Boolean {
            return password.length >= 5 && !password.contains(" ")
        }

        @JvmStatic
        fun String?.nullToEmpty() = this ?: ""

        @JvmStatic
        fun safeString(text: String?): String = text.nullToEmpty()

        @JvmStatic
        fun toUrlSafeBase64(base64Str: String): String {
            // Whitespace is trimmed before '=' so that padding is reached. For example, " ab+/== "
            // becomes "ab-_".
            return base64Str.trim().trim('=').replace('+', '-').replace('/', '_')
        }

        /**
         * Converts basic markup: replaces brace-wrapped +, - and . tokens and
         * strips the outer braces of {^{...}} groups.
         */
        @JvmStatic
        fun expandMarkup(basic: String): String {
            // The double-brace patterns run before the single-brace ones. Otherwise "{{+}}" would
            // lose only its inner braces and leave "{+}".
            val structured1 = basic.replace("""\{\s*\{\s*\+\s*\}\s*\}""".toRegex(), "+")
            val structured2 = structured1.replace("""\{\s*\+\s*\}""".toRegex(), "+")
            val structured3 = structured2.replace("""\{\s*\{\s*\-\s*\}\s*\}""".toRegex(), "-")
            val structured4 = structured3.replace("""\{\s*\-\s*\}""".toRegex(), "-")
            // Dot tokens become " ." with a leading space, unlike + and -.
            val structured5 = structured4.replace("""\{\s*\{\s*\.\s*\}\s*\}""".toRegex(), " .")
            var structured6 = structured5.replace("""\{\s*\.\s*\}""".toRegex(), " .")
            // The lazy .*? makes each match stop at the first "}}".
            val matchesTempUnb = """\{\^\{.*?\}\}""".toRegex().findAll(structured6).toList()

            // Matches are processed from last to first so that removing chars does not shift the
            // ranges of earlier matches.
            for (i in matchesTempUnb.size - 1 downTo 0) {
                val match: MatchResult = matchesTempUnb[i]
                // The closing brace is removed before the opening one so that range.first still
                // points at the right index. "{^{x}}" becomes "^{x}".
                structured6 = structured6.removeRange(match.range.last, match.range.last + 1)
                structured6 = structured6.removeRange(match.range.first, match.range.first + 1)
            }
            return structured6
        }

        @JvmStatic
        fun trimTrailingComma(input: String): String {
            if (isBlankText(input)) return ""
            var inputDummy = input
            // Only one comma is removed, and only when it is the very last char. "a, b, " keeps
            // its comma and becomes "a, b,", while "a, b," becomes "a, b".
            if (inputDummy[inputDummy.length - 1] == ',') {
                inputDummy = inputDummy.substring(0, inputDummy.length - 1)
            }
            var startPos = 0
            var endPos = inputDummy.length - 1
            var startChecked = false
            var endChecked = false
            while (startPos <= endPos) {
                val checkChar = if (!startChecked) inputDummy[startPos] else inputDummy[endPos]
                val isWhiteSpace = checkChar <= ' '
                if (!startChecked) {
                    if (!isWhiteSpace) {
                        startChecked = true
                    } else {
                        startPos++
                    }
                } else {
                    if (!isWhiteSpace) {
                        endChecked = true
                        break
                    }
                    endPos--
                }
            }
            return if (endChecked) {
                inputDummy.substring(startPos, endPos + 1)
            } else {
                ""
            }
        }

        @JvmStatic
        fun encodeBase64(inputStr: String): String {
            val inputByte: ByteArray = inputStr.toByteArray()
            // DEFAULT inserts line breaks into long output and ends it with a newline.
            // toUrlSafeBase64's trim removes only the leading and trailing whitespace, not the
            // inner breaks.
            val encodeBytes = Base64.encode(inputByte, Base64.DEFAULT)
            return String(encodeBytes)
        }

        @JvmStatic
        fun copyToClipboard(label: String, text: String) {
            // The application context is used, so no Activity is needed. If the service is not a
            // ClipboardManager, the call does nothing.
            val clipboard = App.getInstance().applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            clipboard?.setPrimaryClip(clip)
        }

        @JvmStatic
        fun validateResponse(response: Response<*>) {
            // currently performs no validation
        }
    }
}

/** The body of an SQL IN list: `"a","b"` when [quote] (quotes doubled inside), else `a,b`. */
fun List<String>.toStringSqlWhereIn(quote: Boolean): String =
    joinToString(",") { if (quote) "\"" + it.replace("\"", "\"\"") + "\"" else it }
