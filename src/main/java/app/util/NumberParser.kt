/*
 * Converts nullable numbers and strings to Int or Float and finds the largest value in an int
 * array. Null, blank or unparsable input returns 0 instead of throwing.
 */
package app.util

import kotlin.jvm.JvmStatic

object NumberParser {

    @JvmStatic
    fun roundToInt(number: Float?): Int {
        var value = 0
        if (number != null) {
            try {
                // Math.round rounds halves upward: 2.5f gives 3, -2.5f gives -2, and NaN gives 0.
                value = Math.round(number)
            } catch (e: Exception) {
                value = 0
            }

        }
        return value
    }

    @JvmStatic
    fun parseInt(number: String?): Int {
        var value = 0
        try {
            if (!StringHelper.isBlankText(number?.trim())) {
                // Text that does not fit in an Int, such as "3000000000", throws
                // NumberFormatException and yields 0.
                value = Integer.parseInt(number!!.trim())
            }
        } catch (e: NumberFormatException) {
            value = 0
        } catch (e: Exception) {
            value = 0
        }

        return value
    }

    @JvmStatic
    fun parseFloat(number: String?): Float {
        var value = 0f
        try {
            if (!StringHelper.isBlankText(number?.trim())) {
                value = java.lang.Float.parseFloat(number!!.trim())
            }
        } catch (e: NumberFormatException) {
            value = 0f
        } catch (e: Exception) {
            value = 0f
        }

        return value
    }

    @JvmStatic
    fun max(array: IntArray): Int {
        // Starting from the first element, not from 0, keeps all-negative arrays correct: [-3, -1]
        // gives -1. An empty array gives 0.
        var max = if (array.isEmpty()) 0 else array[0]
        for (value in array) {
            if (value > max) {
                max = value
            }
        }

        return max
    }
}
