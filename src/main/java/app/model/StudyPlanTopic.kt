/*
 * Describes one topic of a study plan, filled from JSON by Gson's field names and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must keep the same field order and
 * the same encoding. Each nullable Int goes out as a flag followed by the value only when present.
 * The strings are written directly, because Parcel's string methods carry null themselves.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudyPlanTopic : Parcelable {
    @SerializedName("study_plan_topic_id")
    var studyPlanTopicId: Int? = 0
    @SerializedName("topic_id")
    var topicId: String? = ""
    @SerializedName("topic_name")
    var topicName: String? = ""
    @SerializedName("topic_level")
    var topicLevel: String? = ""
    @SerializedName("sequence")
    var sequence: Int? = 0

    /**
     * Gives the same defaults as the field initialisers, so a topic built without arguments
     * matches one whose fields are left untouched.
     */
    constructor() : this(0, "", "", "", 0)

    constructor(studyPlanTopicId: Int?, topicId: String?, topicName: String?, topicLevel: String?, sequence: Int?) {
        this.studyPlanTopicId = studyPlanTopicId
        this.topicId = topicId
        this.topicName = topicName
        this.topicLevel = topicLevel
        this.sequence = sequence
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is id, topicId, topicName, topicLevel, sequence. For example, id 7 with sequence null
     * writes 1, 7, the three strings, then a single 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val studyPlanTopicId = this.studyPlanTopicId
        if (studyPlanTopicId != null) {
            dest.writeInt(1)
            dest.writeInt(studyPlanTopicId)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(topicId)
        dest.writeString(topicName)
        dest.writeString(topicLevel)
        val sequence = this.sequence
        if (sequence != null) {
            dest.writeInt(1)
            dest.writeInt(sequence)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyPlanTopic> = object : Parcelable.Creator<StudyPlanTopic> {
            override fun createFromParcel(source: Parcel): StudyPlanTopic {
                // Kotlin evaluates arguments left to right, so each flag is read before its value,
                // matching the write order. A 0 flag yields null without consuming a value.
                return StudyPlanTopic(
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null
                )
            }

            // Slots start as null and are filled by the framework when it reads an array.
            override fun newArray(size: Int): Array<StudyPlanTopic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
