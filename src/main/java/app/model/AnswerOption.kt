/*
 * Gson-mapped answer option that is also Parcelable. Fields are written and read back in one fixed
 * order (value, explanation, sOrder, type, isCorrect), so both methods must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnswerOption() : Parcelable {
    @SerializedName("value")
    var value: String? = null

    @SerializedName("explanation")
    var explanation: String? = null

    @SerializedName("s_order")
    var sOrder: String? = null

    @SerializedName("type")
    var type: String? = null
    /**
     * Lacks a SerializedName, so Gson uses the field name isCorrect; it defaults to false.
     */
    var isCorrect = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(explanation)
        dest.writeString(sOrder)
        dest.writeString(type)
        // Written last as a tagged value; the Parcel constructor reads it last too.
        dest.writeValue(isCorrect)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this() {
        value = source.readString()
        explanation = source.readString()
        sOrder = source.readString()
        type = source.readString()
        // The cast assumes readValue returns the Boolean stored by writeToParcel in this final
        // slot.
        isCorrect = source.readValue(Boolean::class.java.classLoader) as Boolean
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it and rebuild instances or arrays.
     */
    companion object CREATOR : Parcelable.Creator<AnswerOption> {

        override fun createFromParcel(source: Parcel): AnswerOption {
            return AnswerOption(source)
        }

        override fun newArray(size: Int): Array<AnswerOption?> {
            return arrayOfNulls(size)
        }
    }
}
