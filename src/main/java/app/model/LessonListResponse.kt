/*
 * Error envelope plus the list of Question items that Gson reads from data.
 */
package app.model

import com.google.gson.annotations.SerializedName

class LessonListResponse: BaseResponse() {

    @SerializedName("data")
    var lessons: List<Question>? = null
}
