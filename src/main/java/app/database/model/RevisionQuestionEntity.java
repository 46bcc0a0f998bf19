/*
 * Plain holder for one revision question row, keyed by its String partId with no separate id, and
 * with a getter for each field except partId.
 */
package app.database.model;

/**
 * Row of REVISION_QUESTION_ENTITY: one revision question part.
 */
public class RevisionQuestionEntity {

    public String partId;
    public String topicNames;
    public int PSLE;
    /**
     * correctness is a String while totalAnswer is an int; the class does not derive one from the
     * other.
     */
    public String correctness;
    public int totalAnswer;

    public RevisionQuestionEntity(String partId, String topicNames, int PSLE, String correctness, int totalAnswer) {
        this.partId = partId;
        this.topicNames = topicNames;
        this.PSLE = PSLE;
        this.correctness = correctness;
        this.totalAnswer = totalAnswer;
    }

    public RevisionQuestionEntity() {
    }

    public String getCorrectness() {
        return correctness;
    }

    public int getPSLE() {
        return PSLE;
    }

    public String getTopicNames() {
        return topicNames;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }
}
