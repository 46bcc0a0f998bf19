/*
 * Holds one answer to a question part. Gson fills it from JSON, and it is passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel is read back strictly in the sequence it was written.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PartAnswer() : Parcelable {
    @SerializedName("part_id")
    var partId: String? = null
    @SerializedName("q_order")
    var qOrder: String? = null
    @SerializedName("value")
    var value: String? = null
    @SerializedName("part")
    var part: String? = null
    @SerializedName("type")
    var type: String? = null
    /**
     * This field has no SerializedName, so Gson matches the JSON key by the field name itself.
     */
    var remarks: String? = null

    var checked: Boolean = false

    constructor(parcel: Parcel) : this() {
        partId = parcel.readString()
        qOrder = parcel.readString()
        value = parcel.readString()
        part = parcel.readString()
        type = parcel.readString()
        remarks = parcel.readString()
        // It is read as an untyped value because writeToParcel stores it with writeValue. The cast
        // holds because a non-null Boolean is always written.
        checked = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partId)
        parcel.writeString(qOrder)
        parcel.writeString(value)
        parcel.writeString(part)
        parcel.writeString(type)
        parcel.writeString(remarks)
        parcel.writeValue(checked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartAnswer> {
        override fun createFromParcel(parcel: Parcel): PartAnswer {
            return PartAnswer(parcel)
        }

        override fun newArray(size: Int): Array<PartAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
