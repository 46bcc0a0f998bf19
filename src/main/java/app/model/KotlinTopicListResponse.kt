package app.model

import com.google.gson.annotations.SerializedName

/**
 * Empty list by default, so a missing "data" key yields no topics.
 */
data class KotlinTopicListResponse(
    @SerializedName("data")
    var topics: ArrayList<KotlinTopic>? = ArrayList()
) : BaseResponse()
