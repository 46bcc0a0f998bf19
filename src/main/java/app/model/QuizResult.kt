/*
 * Quiz score model filled by Gson that can also pass between Android components as a Parcelable.
 * Its four nullable strings are written and read in one fixed order: correct, total, userShow,
 * percentageShow.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class QuizResult() : Parcelable {
    @SerializedName("correct")
    var correct: String? = null

    @SerializedName("total")
    var total: String? = null

    @SerializedName("user_show")
    var userShow: String? = null

    @SerializedName("percentage_show")
    var percentageShow: String? = null

    /**
     * Reads the fields in the exact order writeToParcel writes them. Changing one order without
     * the other would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        correct = parcel.readString()
        total = parcel.readString()
        userShow = parcel.readString()
        percentageShow = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(correct)
        parcel.writeString(total)
        parcel.writeString(userShow)
        parcel.writeString(percentageShow)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android's Parcelable contract looks up that field to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<QuizResult> {
        override fun createFromParcel(parcel: Parcel): QuizResult {
            return QuizResult(parcel)
        }

        override fun newArray(size: Int): Array<QuizResult?> {
            return arrayOfNulls(size)
        }
    }
}
