/*
 * Error envelope plus the QuestionDetail list that Gson reads from the data key.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SectionListResponse: BaseResponse() {
    @SerializedName("data")
    var sections: List<QuestionDetail>? = null
}
