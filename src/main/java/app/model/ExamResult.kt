/*
 * Holds the totals and per-question counts of one exam attempt. The five annotated fields are
 * filled by Gson from snake_case keys, and the four counters by their own property names. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR uses
 * that constructor to rebuild an instance.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ExamResult() : Parcelable {

    @SerializedName("attempt_date") var attemptDate: String? = ""
    @SerializedName("total_marks") var totalMarks: Int? = 0
    @SerializedName("total_mark_awarded") var totalMarkAwarded: Int? = 0
    @SerializedName("score") var score: Int? = 0
    @SerializedName("no_question") var noQuestion: Int? = 0

    var attempted: Int = 0
    var correct: Int = 0
    var incorrect: Int = 0
    var skipped: Int = 0

    constructor(parcel: Parcel) : this() {
        attemptDate = parcel.readString()
        // readValue pairs with writeValue, so a null Int written on the other side comes back as
        // null rather than 0.
        totalMarks = parcel.readValue(Int::class.java.classLoader) as? Int
        totalMarkAwarded = parcel.readValue(Int::class.java.classLoader) as? Int
        score = parcel.readValue(Int::class.java.classLoader) as? Int
        noQuestion = parcel.readValue(Int::class.java.classLoader) as? Int
        attempted = parcel.readInt()
        correct = parcel.readInt()
        incorrect = parcel.readInt()
        skipped = parcel.readInt()
    }

    /**
     * Nullable Ints go through writeValue so that null survives; the four counters use writeInt.
     * Reordering any line here would misalign the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attemptDate)
        parcel.writeValue(totalMarks)
        parcel.writeValue(totalMarkAwarded)
        parcel.writeValue(score)
        parcel.writeValue(noQuestion)
        parcel.writeInt(attempted)
        parcel.writeInt(correct)
        parcel.writeInt(incorrect)
        parcel.writeInt(skipped)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExamResult> {
        override fun createFromParcel(parcel: Parcel): ExamResult {
            return ExamResult(parcel)
        }

        override fun newArray(size: Int): Array<ExamResult?> {
            return arrayOfNulls(size)
        }
    }
}
