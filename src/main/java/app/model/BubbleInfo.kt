/*
 * Gson model carrying the parent_bubble integer, which stays zero when the key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

class BubbleInfo {

    @SerializedName("parent_bubble")
    var parentBubble = 0
}
