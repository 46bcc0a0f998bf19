/*
 * Pairs an image id and URL read from JSON with a local active flag and status text, and parcels
 * all four fields in one fixed order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ImageItem : Parcelable {

    @SerializedName("exam_score_image_id")
    var examScoreImageId: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    var active: Boolean = true
    /**
     * Starts with the same text as downloadingText.
     */
    var status: String? = "Downloading..."

    constructor()

    constructor(id: String, url: String) {
        examScoreImageId = id
        imageUrl = url
    }

    constructor(parcel: Parcel) : this() {
        examScoreImageId = parcel.readString()
        imageUrl = parcel.readString()
        // The flag travels as one byte, written as 1 for true and 0 for false, and any nonzero
        // byte reads back as true.
        active = parcel.readByte() != 0.toByte()
        status = parcel.readString()
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ImageItem> {

        val uploadingText = "Uploading..."
        const val downloadingText = "Downloading..."
        val deletingText = "Deleting..."
        val failedText = "Failed\nRetry?"

        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(examScoreImageId)
        parcel.writeString(imageUrl)
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

}
