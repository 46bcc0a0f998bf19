/*
 * Gson-mapped answer entry that can also travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: value,
 * explanation, sOrder, type, then correct.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnswerChoice() : Parcelable {
    @SerializedName("value")
    var value: String? = null

    @SerializedName("explanation")
    var explanation: String? = null

    @SerializedName("s_order")
    var sOrder: String? = null

    @SerializedName("type")
    var type: String? = null
    /**
     * With no SerializedName, Gson maps it by its field name, correct; it defaults to false.
     */
    var correct = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(explanation)
        dest.writeString(sOrder)
        dest.writeString(type)
        // writeValue stores the Boolean with a type tag so readValue can restore it.
        dest.writeValue(correct)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this() {
        value = source.readString()
        explanation = source.readString()
        sOrder = source.readString()
        type = source.readString()
        // readValue returns Any?, so this cast relies on the slot holding the Boolean written last
        // by writeToParcel.
        correct = source.readValue(Boolean::class.java.classLoader) as Boolean
    }

    /**
     * Android's Parcelable machinery looks up this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<AnswerChoice> {
        override fun createFromParcel(source: Parcel): AnswerChoice {
            return AnswerChoice(source)
        }

        override fun newArray(size: Int): Array<AnswerChoice?> {
            return arrayOfNulls(size)
        }
    }
}
