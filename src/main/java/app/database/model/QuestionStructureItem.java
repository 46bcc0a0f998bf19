/*
 * Plain holder for one answer option row, with getters for three fields and a setter for the id;
 * the other fields are read directly.
 */
package app.database.model;

/**
 * Row of QUESTION_STRUCTURE_ITEM_ENTITY: one answer option of a part.
 */
public class QuestionStructureItem {

    public Long id;
    /**
     * Boxed Integer, so it is null after the no-argument constructor; unboxing getSequence() into
     * an int in that case throws a NullPointerException.
     */
    public Integer sequence;
    public String partId;
    public String refId;
    /**
     * order is a String, separate from sequence.
     */
    public String order;
    public String value;
    public String part;
    public String type;
    public String logUpdateTime;

    public QuestionStructureItem(Long id, Integer sequence, String partId, String refId, String order, String value, String part, String type, String logUpdateTime) {
        this.id = id;
        this.sequence = sequence;
        this.partId = partId;
        this.refId = refId;
        this.order = order;
        this.value = value;
        this.part = part;
        this.type = type;
        this.logUpdateTime = logUpdateTime;
    }

    public QuestionStructureItem() {
    }

    public String getLogUpdateTime() {
        return logUpdateTime;
    }

    public String getRefId() {
        return refId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
