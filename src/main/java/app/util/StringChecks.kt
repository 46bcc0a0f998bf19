package app.util

import retrofit2.Response

/** String and response checks; the work is done by [StringHelper]. */
object StringChecks {
    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = StringHelper.isBlankText(text)

    @JvmStatic
    fun checkResponse(response: Response<*>) = StringHelper.validateResponse(response)
}
