/*
 * Gson response model that maps the "data" array to a list of Notification, initialised empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TopicListResponse : BaseResponse() {
    @SerializedName("data")
    var data = ArrayList<Notification>()
}
