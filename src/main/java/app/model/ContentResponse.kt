/*
 * Response whose JSON "data" object Gson deserializes into a BubbleInfo.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ContentResponse : BaseResponse() {
    @SerializedName("data")
    val content: BubbleInfo = BubbleInfo()
}
