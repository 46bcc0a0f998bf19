/*
 * Holds one concept's id, name, sample and score, which Gson fills from the JSON keys shown. The
 * object can also be passed between Android components as a Parcelable, using a fixed write and
 * read order for its fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Concept() : Parcelable {
    @SerializedName("concept_id")
    var conceptId: String? = null
    @SerializedName("concept_name")
    var conceptName: String? = null
    @SerializedName("concept_sample")
    var conceptSample: String? = null
    @SerializedName("concept_score")
    var conceptScore: Int = 0

    /**
     * Reads three strings and then one int, in exactly the order writeToParcel writes them.
     * Reordering either side would put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        conceptId = parcel.readString()
        conceptName = parcel.readString()
        conceptSample = parcel.readString()
        conceptScore = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(conceptId)
        parcel.writeString(conceptName)
        parcel.writeString(conceptSample)
        parcel.writeInt(conceptScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild single Concept objects and
     * arrays of them from parcels.
     */
    companion object CREATOR : Parcelable.Creator<Concept> {
        override fun createFromParcel(parcel: Parcel): Concept {
            return Concept(parcel)
        }

        override fun newArray(size: Int): Array<Concept?> {
            return arrayOfNulls(size)
        }
    }

}
