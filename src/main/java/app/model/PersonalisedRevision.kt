/*
 * Gson model for a personalised revision response. It holds identifiers, bubble and time values,
 * totals, an other-weight string, lists of topics and PersonalisedQuestion items, and an optional
 * worksheet id. It extends BaseResponse, but equals, hashCode and toString here cover only the
 * fields declared in this class. The list comparisons go through List.equals, which calls each
 * element's equals, so questions are matched by the content-based equality of
 * PersonalisedQuestion.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * The internal no-argument constructor stops code outside this module from creating instances
 * directly. Gson still builds them by reflection.
 */
class PersonalisedRevision internal constructor() : BaseResponse() {

    @SerializedName("personalised_revision_id")
    var personalisedRevisionId: String = ""

    @SerializedName("bubbles")
    var bubbles: String = ""

    @SerializedName("group_date")
    var groupDate: String = ""

    @SerializedName("bubbles_expiry_date")
    var bubblesExpiryDate: String = ""

    /**
     * timeLimit arrives as a string while timeLeft is an Int, and nothing here converts one into
     * the other.
     */
    @SerializedName("time_limit")
    var timeLimit: String = ""

    @SerializedName("time_left")
    var timeLeft: Int = 0

    @SerializedName("total_marks")
    var totalMarks: Int = 0

    @SerializedName("total_topics")
    var totalTopics: Int = 0

    /**
     * The short JSON key "oW" maps to otherWeight.
     */
    @SerializedName("oW")
    var otherWeight: String = ""

    @SerializedName("topics")
    var topics: List<PersonalisedRevTopic> = emptyList()

    @SerializedName("questions")
    var questions: List<PersonalisedQuestion> = emptyList()

    /**
     * This is null when the response has no worksheet id. hashCode then adds 0 for it.
     */
    @SerializedName("worksheet_id")
    var worksheetId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonalisedRevision) return false
        return personalisedRevisionId == other.personalisedRevisionId && bubbles == other.bubbles &&
                groupDate == other.groupDate && bubblesExpiryDate == other.bubblesExpiryDate &&
                timeLimit == other.timeLimit && timeLeft == other.timeLeft && totalMarks == other.totalMarks &&
                totalTopics == other.totalTopics && otherWeight == other.otherWeight && topics == other.topics &&
                questions == other.questions && worksheetId == other.worksheetId
    }

    /**
     * Folds in the same fields as equals, in the same order, multiplying by 31 at each step. The
     * Int fields are added directly, and the two lists contribute their element-based hashes.
     */
    override fun hashCode(): Int {
        var result = personalisedRevisionId.hashCode()
        result = 31 * result + bubbles.hashCode()
        result = 31 * result + groupDate.hashCode()
        result = 31 * result + bubblesExpiryDate.hashCode()
        result = 31 * result + timeLimit.hashCode()
        result = 31 * result + timeLeft
        result = 31 * result + totalMarks
        result = 31 * result + totalTopics
        result = 31 * result + otherWeight.hashCode()
        result = 31 * result + topics.hashCode()
        result = 31 * result + questions.hashCode()
        result = 31 * result + (worksheetId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The nested lists print through their elements' toString methods.
        return "KotlinPersonalisedRevItem(id=$personalisedRevisionId, bubbles=$bubbles, groupDate=$groupDate, bubblesExpiryDate=$bubblesExpiryDate, " +
                "timeLimit=$timeLimit, timeLeft=$timeLeft, totalMarks=$totalMarks, totalTopics=$totalTopics, oW=$otherWeight, topics=$topics, " +
                "questions=$questions, worksheetID=$worksheetId)"
    }
}
