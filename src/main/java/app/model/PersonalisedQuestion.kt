/*
 * Gson model for one question in a personalised revision: part id, attempt date, topic names,
 * correctness, user number, PSLE value and update date. Equality, hashing and the string form all
 * use the same seven fields, and the topicNames array is handled by its elements rather than by
 * identity.
 */
package app.model

import com.google.gson.annotations.SerializedName

class PersonalisedQuestion {

    @SerializedName("part_id")
    var partId: String = ""

    @SerializedName("attempt_date")
    var attemptDate: String = ""

    @SerializedName("topic_names")
    var topicNames: Array<String> = arrayOf()

    /**
     * Nullable even though it defaults to an empty string, so the JSON can carry an explicit null
     * here.
     */
    @SerializedName("correctness")
    var correctness: String? = ""

    /**
     * The JSON key "user" holds a number, read into userNumber.
     */
    @SerializedName("user")
    var userNumber: Int = 0

    @SerializedName("PSLE")
    var psle: String = ""

    @SerializedName("date_updated")
    var dateUpdated: String = ""

    // topicNames is compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonalisedQuestion) return false
        // Every mapped field takes part, so two questions that differ only in dateUpdated are
        // unequal.
        return partId == other.partId && attemptDate == other.attemptDate && topicNames.contentEquals(other.topicNames) &&
                correctness == other.correctness && userNumber == other.userNumber && psle == other.psle &&
                dateUpdated == other.dateUpdated
    }

    /**
     * Uses the same fields as equals, so equal questions always hash alike. A null correctness
     * adds 0, and userNumber is added as its raw Int value.
     */
    override fun hashCode(): Int {
        var result = partId.hashCode()
        result = 31 * result + attemptDate.hashCode()
        result = 31 * result + topicNames.contentHashCode()
        result = 31 * result + (correctness?.hashCode() ?: 0)
        result = 31 * result + userNumber
        result = 31 * result + psle.hashCode()
        result = 31 * result + dateUpdated.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the topic names themselves, for example [A, B], rather than the
        // array reference.
        return "KotlinPersonalisedRevQuestion(partId=$partId, attemptDate=$attemptDate, topicNames=${topicNames.contentToString()}, correctness=$correctness, userNumber=$userNumber, psle=$psle, dateUpdated=$dateUpdated)"
    }
}
