/*
 * Holds a worksheet summary: an id, date, description, label, note and a nullable integer score.
 * It has no Gson annotations and travels as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, and CREATOR rebuilds instances through that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class WorksheetSummary(): Parcelable {

    var id: String? = null
    var date: String? = null
    var description: String? = null
    var label: String? = null
    var note: String? = null
    var score: Int? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        date = parcel.readString()
        description = parcel.readString()
        label = parcel.readString()
        note = parcel.readString()
        // readValue with a safe cast turns a null written by writeValue back into null.
        score = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The five strings go first, then the score via writeValue so that null is kept.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(date)
        parcel.writeString(description)
        parcel.writeString(label)
        parcel.writeString(note)
        parcel.writeValue(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetSummary> {
        override fun createFromParcel(parcel: Parcel): WorksheetSummary {
            return WorksheetSummary(parcel)
        }

        /**
         * Slots start as null until the system fills them.
         */
        override fun newArray(size: Int): Array<WorksheetSummary?> {
            return arrayOfNulls(size)
        }
    }

}
