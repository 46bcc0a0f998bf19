/*
 * Error envelope plus the topics read from data; the list starts out empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TopicListResponse2(
    @SerializedName("data")
    var topics: ArrayList<Topic>? = ArrayList()
) : BaseResponse()
