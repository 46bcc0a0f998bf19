/*
 * A Parcelable worksheet record whose properties Gson maps from the snake_case JSON keys. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them. Nullable
 * Int fields go through writeValue and readValue so that a null survives. topicIds is written as a
 * count followed by a string array, and the count -1 marks a null list.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudyWorksheet(
    @SerializedName(value = "worksheet_id") var worksheetId: String? = "",
    @SerializedName(value = "worksheet_name") var worksheetName: String? = "",
    @SerializedName(value = "bubbly_reward") var bubblyReward: String? = "",
    @SerializedName(value = "completed") var completed: Int? = 0,
    @SerializedName(value = "mark_awarded") var markAwarded: String? = "",
    @SerializedName(value = "total_mark") var totalMark: String? = "",
    @SerializedName(value = "total_question") var totalQuestion: String? = "",
    @SerializedName(value = "total_answer") var totalAnswer: String? = "",
    @SerializedName(value = "answers_unmarked") var answersUnmarked: Int? = 0,
    @SerializedName(value = "due_date") var dueDate: String? = "",
    @SerializedName(value = "state") var state: Int? = 0,
    @SerializedName(value = "abused") var abused: Int? = 0,
    @SerializedName(value = "topic_ids") var topicIds: ArrayList<String>? = null
) : Parcelable {
    /**
     * Reads the twelve scalar fields in writeToParcel's order. The as? Int cast turns a null value
     * back into null. topicIds is left at its default here and filled in the body below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
        // This is the count that writeToParcel stored, or -1 when topicIds was null.
        val numberTags: Int = parcel.readInt()
        topicIds = if (numberTags != -1) {
            // readStringArray fills an array whose length must match the written one; for example,
            // a count of 2 needs two slots.
            val tags: Array<String> = Array(numberTags) { "" }
            parcel.readStringArray(tags)
            arrayListOf(*tags)
        } else {
            // Reads past the array that was written for a null list, which keeps the parcel
            // position aligned; topicIds ends up empty rather than null.
            parcel.createStringArray()
            arrayListOf()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(worksheetId)
        parcel.writeString(worksheetName)
        parcel.writeString(bubblyReward)
        // writeValue is used instead of writeInt so that a null Int can be written and read back
        // as null.
        parcel.writeValue(completed)
        parcel.writeString(markAwarded)
        parcel.writeString(totalMark)
        parcel.writeString(totalQuestion)
        parcel.writeString(totalAnswer)
        parcel.writeValue(answersUnmarked)
        parcel.writeString(dueDate)
        parcel.writeValue(state)
        parcel.writeValue(abused)
        // The count goes first so the reader knows whether to size an array or to expect a null.
        parcel.writeInt(topicIds?.size ?: -1)
        parcel.writeStringArray(topicIds?.toTypedArray())
    }

    companion object CREATOR : Parcelable.Creator<StudyWorksheet> {
        override fun createFromParcel(parcel: Parcel): StudyWorksheet {
            return StudyWorksheet(parcel)
        }

        override fun newArray(size: Int): Array<StudyWorksheet?> {
            return arrayOfNulls(size)
        }
    }
}
