/*
 * A topic id and name pair that Gson fills from the id and topic keys and that can pass across
 * Parcels. The Parcel constructor reads the two strings in the order writeToParcel writes them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopicItem(
    @SerializedName("id")
    var id: String? = "",

    @SerializedName("topic")
    var topicName: String? = ""
) : Parcelable {
    /**
     * This delegates to the primary constructor, so a null string read from the parcel stays null
     * instead of taking the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(topicName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicItem> {
        override fun createFromParcel(parcel: Parcel): TopicItem {
            return TopicItem(parcel)
        }

        override fun newArray(size: Int): Array<TopicItem?> {
            return arrayOfNulls(size)
        }
    }

}
