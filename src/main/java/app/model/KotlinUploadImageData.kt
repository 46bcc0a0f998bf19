/*
 * Gson model for an uploaded image's counter, URL and id. The defaults give it a no-arg
 * constructor.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class KotlinUploadImageData(
    @SerializedName("image_ctr")
    var imageCounter: Int = 0,
    @SerializedName("image_url")
    var imageUrl: String = "",
    @SerializedName("image_id")
    var imageId: String = ""
)
