/*
 * Image record that Gson fills from the JSON keys shown. It can also be written to an Android
 * Parcel and rebuilt from one, using a single fixed field order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopicImage() : Parcelable {
    @SerializedName("image_url")
    var imageUrl: String? = null
    @SerializedName("ctr")
    var ctr: Int = 0
    @SerializedName("image_answer_id")
    var imageAnswerId: Int = 0
    @SerializedName("date_image_updated")
    var dateImageUpdated: Int = 0

    /**
     * Reads one string and then three ints, in the same order writeToParcel writes them. Swapping
     * any two reads would silently exchange their values.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        ctr = parcel.readInt()
        imageAnswerId = parcel.readInt()
        dateImageUpdated = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeInt(ctr)
        parcel.writeInt(imageAnswerId)
        parcel.writeInt(dateImageUpdated)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to recreate TopicImage objects and arrays
     * from parcels.
     */
    companion object CREATOR : Parcelable.Creator<TopicImage> {
        override fun createFromParcel(parcel: Parcel): TopicImage {
            return TopicImage(parcel)
        }

        override fun newArray(size: Int): Array<TopicImage?> {
            return arrayOfNulls(size)
        }
    }


}
