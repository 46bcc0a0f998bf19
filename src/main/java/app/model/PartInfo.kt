/*
 * Carries a part id and its update date, filled by Gson and passable as a Parcel. The private
 * Parcel constructor reads both strings in the order writeToParcel writes them, and CREATOR routes
 * createFromParcel to it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PartInfo(
    @SerializedName("part_id") var partId: String?,
    @SerializedName("date_updated") var dateUpdated: String?
) : Parcelable {

    // defaults to empty strings
    constructor() : this(partId = "", dateUpdated = "")

    /**
     * Being private, this constructor can only be reached through CREATOR.
     */
    private constructor(parcel: Parcel) : this(
        partId = parcel.readString(),
        dateUpdated = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(partId)
        dest.writeString(dateUpdated)
    }

    override fun describeContents(): Int = 0

    class PartCreator : Parcelable.Creator<PartInfo> {
        override fun createFromParcel(parcel: Parcel): PartInfo = PartInfo(parcel)
        override fun newArray(size: Int): Array<PartInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartInfo> = PartCreator()
    }
}
