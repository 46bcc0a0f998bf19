/*
 * Describes one preset worksheet from JSON, with text fields plus integer counts of unmarked
 * answers, awarded marks and maximum marks, and copies itself through a Parcel. writeToParcel and
 * CREATOR's createFromParcel share a positional layout of eleven strings then three ints, so both
 * must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PresetWorksheet(@SerializedName("level_id") var levelId: String?,
                           @SerializedName("topic_id") var topicId: String?,
                           @SerializedName("topic_name") var topicName: String?,
                           @SerializedName("worksheet_id") var worksheetId: String?,
                           @SerializedName("worksheet_name") var worksheetName: String?,
                           @SerializedName("issue_date") var issueDate: String?,
                           @SerializedName("bubbly_reward") var bubblyReward: String?,
                           @SerializedName("mark_total") var markTotal: String?,
                           @SerializedName("level") var level: String?,
                           @SerializedName("due_date") var dueDate: String?,
                           @SerializedName("finish_date") var finishDate: String?,
                           @SerializedName("answer_unmarked") var answerUnmarked: Int,
                           @SerializedName("total_mark_awarded") var markAwarded: Int,
                           @SerializedName("total_max_marks") var maxMarks: Int) : Parcelable {
    /**
     * Gson can use this no-arg constructor, leaving fields missing from the JSON as empty strings
     * and zeros rather than null.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", 0, 0, 0)

    override fun describeContents() = 0

    /**
     * Overrides the generated data class toString to print a fixed class label before the fields.
     */
    override fun toString(): String =
        "KotlinPresetWorksheet(levelId=$levelId, topicId=$topicId, topicName=$topicName, worksheetId=$worksheetId, " +
            "worksheetName=$worksheetName, issueDate=$issueDate, bubblyReward=$bubblyReward, markTotal=$markTotal, " +
            "level=$level, dueDate=$dueDate, finishDate=$finishDate, answerUnmarked=$answerUnmarked, " +
            "markAwarded=$markAwarded, maxMarks=$maxMarks)"

    /**
     * Returns the with block's result, Unit from the last writeInt, which satisfies the override's
     * return type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(levelId)
        writeString(topicId)
        writeString(topicName)
        writeString(worksheetId)
        writeString(worksheetName)
        writeString(issueDate)
        writeString(bubblyReward)
        writeString(markTotal)
        writeString(level)
        writeString(dueDate)
        writeString(finishDate)
        // The three counts go last as ints; null strings above are written as null and read back
        // as null.
        writeInt(answerUnmarked)
        writeInt(markAwarded)
        writeInt(maxMarks)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PresetWorksheet> {
            // Arguments map by position to the primary constructor, so the eleventh readString
            // must land in finishDate and the three readInt calls in answerUnmarked, markAwarded
            // and maxMarks.
            override fun createFromParcel(source: Parcel): PresetWorksheet = with(source) {
                PresetWorksheet(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readInt()
                )
            }

            override fun newArray(size: Int): Array<PresetWorksheet?> = arrayOfNulls(size)
        }
    }
}
