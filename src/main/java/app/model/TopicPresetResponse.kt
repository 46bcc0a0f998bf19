package app.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for topic preset items
 */
class TopicPresetResponse : BaseResponse() {
    /**
     * Each preset's "topic_id" holds a list of integer ids, which are mapped to listIds.
     */
    @SerializedName("data") var topicPresets: ArrayList<TopicPreset>? = ArrayList()

    /**
     * A preset entry
     */
    data class TopicPreset(
        @SerializedName("topic_id") var listIds: ArrayList<Int> = ArrayList()
    )
}
