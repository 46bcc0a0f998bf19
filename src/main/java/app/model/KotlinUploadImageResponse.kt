/*
 * Wraps the upload image data in a BaseResponse. Equality, hashing and the string form look only
 * at data.
 */
package app.model

import com.google.gson.annotations.SerializedName

class KotlinUploadImageResponse: BaseResponse() {

    @SerializedName("data")
    var data: KotlinUploadImageData = KotlinUploadImageData()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KotlinUploadImageResponse) return false

        // This uses the generated equality of the KotlinUploadImageData data class.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "KotlinUploadImageResponse(data=$data)"
    }


}
