/*
 * Holds one study plan week, its topic list and optional worksheets, and flattens them into a
 * Parcel. Each nullable part is preceded by an int flag, 1 present and 0 absent, and topics also
 * by a count, so createFromParcel can rebuild the same shape.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudyPlanWeek(@SerializedName("study_plan_week_id") var studyPlanWeekId: String?,
                    @SerializedName("oW") var weekLabel: String?,
                    @SerializedName("topics") var topics: ArrayList<StudyPlanTopic>?,
                    @SerializedName("worksheets")
                    var worksheets: StudyTopicsWorksheets?
) :
    Parcelable {
    constructor() : this("", "", arrayListOf(), null)

    override fun describeContents() = 0

    /**
     * Layout: id, label, topic flag, topic count and topics, then worksheets flag and worksheets.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(studyPlanWeekId)
        writeString(weekLabel)
        val topicList = topics
        if (topicList != null) {
            writeInt(1)
            writeInt(topicList.size)
            for (topic in topicList) {
                // Topics are written inline with no per-item flag, so the reader calls
                // StudyPlanTopic.CREATOR directly for each.
                topic.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        val worksheetsValue = worksheets
        if (worksheetsValue != null) {
            writeInt(1)
            worksheetsValue.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyPlanWeek> = object : Parcelable.Creator<StudyPlanWeek> {
            override fun createFromParcel(source: Parcel): StudyPlanWeek {
                val studyPlanWeekId = source.readString()
                val weekLabel = source.readString()
                // Topics are preceded by a presence flag and their count
                val topics = if (source.readInt() != 0) {
                    var count = source.readInt()
                    val list = ArrayList<StudyPlanTopic>(count)
                    // With a count of 3 the loop reads three topics and stops at 0; a reorder in
                    // writeToParcel would desynchronise this.
                    while (count != 0) {
                        list.add(StudyPlanTopic.CREATOR.createFromParcel(source))
                        count--
                    }
                    list
                } else {
                    null
                }
                // A flag of 0 leaves worksheets null, matching the null case in writeToParcel.
                val worksheets = if (source.readInt() != 0) StudyTopicsWorksheets.CREATOR.createFromParcel(source) else null
                return StudyPlanWeek(studyPlanWeekId, weekLabel, topics, worksheets)
            }

            override fun newArray(size: Int): Array<StudyPlanWeek?> = arrayOfNulls(size)
        }
    }
}
