package app.database.model;

/**
 * Row of FULL_QUESTION_ENTITY: links a parent part to one of its sub-question parts.
 */
public class FullQuestion {

    public Long fullQuestionId;
    public String parentPartId;
    public String childPartId;

    public FullQuestion(Long fullQuestionId, String parentPartId, String childPartId) {
        this.fullQuestionId = fullQuestionId;
        this.parentPartId = parentPartId;
        this.childPartId = childPartId;
    }

    public FullQuestion() {
    }

    public String getParentPartId() {
        return parentPartId;
    }
}
