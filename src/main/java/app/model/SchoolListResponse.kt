/*
 * Response whose "data" array Gson fills with School entries; the list is empty by default.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SchoolListResponse(@SerializedName("data") val data: ArrayList<School> = arrayListOf()) : BaseResponse() {
}
