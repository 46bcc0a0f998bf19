/*
 * Error envelope plus the subscription records that Gson reads from the data key.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class  ItemsResponse: BaseResponse() {
    @SerializedName("data")
    var items: ArrayList<SubscriptionResponseData>? = null
}
