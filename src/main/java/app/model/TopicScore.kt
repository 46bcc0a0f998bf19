/*
 * Holds one topic's score for a knowledge item: the marks awarded, the maximum marks and a float
 * score. Gson fills it from JSON, and it is passed between components as a Parcelable. The three
 * knowledge fields are private constructor properties, each exposed through two read-only getter
 * names. Because this is a data class, equality, hashCode and copy cover all seven constructor
 * properties, while toString is overridden by hand.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TopicScore(
        @SerializedName("topic_id") var topicId: String = "",
        @SerializedName("knowledge_id") private val knowledgeId: String = "",
        @SerializedName("knowledge_name") private val knowledgeName: String = "",
        @SerializedName("sample_part_id") private val samplePartId: String = "",
        @SerializedName("total_mark_awarded") var markAwarded: String = "",
        @SerializedName("total_max_marks") var markMaximum: String = "",
        @SerializedName("score") val score: Float = 0f
) : Parcelable {
    /**
     * Writes the seven values in constructor order, which createFromParcel relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(knowledgeId)
        parcel.writeString(knowledgeName)
        parcel.writeString(samplePartId)
        parcel.writeString(markAwarded)
        parcel.writeString(markMaximum)
        parcel.writeFloat(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These getters return the backing properties unchanged and add no conversion.
     */
    val scoreValue :Float
    get() = score
    val knowledgeIdValue :String
    get() = knowledgeId
    // The concept as a topic's concept list reads it
    val id: String get() = knowledgeId
    val name: String get() = knowledgeName
    val sample: String get() = samplePartId
    val knowledgeNameValue :String
    get() = knowledgeName
    val samplePartIdValue :String
    get() = samplePartId

    override fun toString(): String {
        return "KotlinConcept(topicId=$topicId, knowledgeId=$knowledgeId, knowledgeName=$knowledgeName, " +
                "samplePartId=$samplePartId, markAwarded=$markAwarded, markMaximum=$markMaximum, score=$score)"
    }

    companion object CREATOR : Parcelable.Creator<TopicScore> {
        /**
         * Rebuilds the object by position, so the read sequence must match writeToParcel field for
         * field. Each !! asserts that a string was written non-null.
         */
        override fun createFromParcel(parcel: Parcel): TopicScore {
            return TopicScore(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TopicScore?> {
            return arrayOfNulls(size)
        }
    }
}
