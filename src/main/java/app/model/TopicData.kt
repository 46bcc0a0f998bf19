/*
 * A topic group for an expandable list. The constructor hands the title and the concept list to
 * ExpandableGroup. Gson-mapped fields carry the topic's id, level, due date, score and average,
 * and flags record highlighting and expansion.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class TopicData(
    title: String?,
    items: MutableList<Concept>
) : ExpandableGroup<Concept>(
    title, items
) {

    @SerializedName("topic_id")
    var topicId: String? = null

    @SerializedName("topic_level")
    var topicLevel: String? = null

    @SerializedName("topic_max_level")
    var topicMaxLevel: String? = null

    @SerializedName("topic_due_date")
    var topicDueDate: String? = null

    @SerializedName("topic_score")
    var topicScore: Int = 0

    @SerializedName("topic_average")
    var topicAverage: Int = 0

    /**
     * Without a SerializedName, Gson matches this field and depth by their own names.
     */
    var highlighted = false

    var depth = 0

    /**
     * This defaults to the constructor title, so a group built in code has a topic name without
     * any JSON.
     */
    @SerializedName("topic_name")
    var topicName: String? = title

    @SerializedName("topic_concepts")
    var concepts: MutableList<Concept>? = items

    @SerializedName("topic_expanded")
    var isExpanded: Boolean = false

}
