/*
 * One part of a worksheet question, holding its mark, status, section id and a list of PartAnswer
 * items. Gson fills it from JSON, and it travels inside WorksheetQuestion as questionStructure.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class WorksheetSection() : Parcelable {

    @SerializedName("part_id")
    var partId: String? = null

    @SerializedName("mark")
    var mark: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("section_id")
    var sectionId: String? = null

    /**
     * The elements are nullable. writeTypedList marks each null element with a flag, and
     * createTypedArrayList reads that flag back as null.
     */
    @SerializedName("items")
    var items: List<PartAnswer?>? = null

    constructor(parcel: Parcel) : this() {
        partId = parcel.readString()
        mark = parcel.readString()
        status = parcel.readString()
        sectionId = parcel.readString()
        // PartAnswer.CREATOR rebuilds each element, and a list written as null comes back as null.
        items = parcel.createTypedArrayList(PartAnswer.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partId)
        parcel.writeString(mark)
        parcel.writeString(status)
        parcel.writeString(sectionId)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetSection> {
        override fun createFromParcel(parcel: Parcel): WorksheetSection {
            return WorksheetSection(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetSection?> {
            return arrayOfNulls(size)
        }
    }
}
