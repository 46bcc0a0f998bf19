/*
 * Plain holder for one question list row: public fields, a full constructor, getters for five
 * fields and a setter for the id.
 */
package app.database.model;

/**
 * Row of QUESTION_LIST_ENTITY: a part listed in a worksheet of a user.
 */
public class QuestionList {

    public Long id;
    public String partId;
    public String worksheetId;
    public String userId;
    /**
     * numbering is a String kept apart from the int numSequence; sorting by numbering as text puts
     * "10" before "2", while numSequence sorts numerically.
     */
    public String numbering;
    public int numSequence;
    public String logUpdateTime;

    public QuestionList(Long id, String partId, String worksheetId, String userId, String numbering, int numSequence, String logUpdateTime) {
        this.id = id;
        this.partId = partId;
        this.worksheetId = worksheetId;
        this.userId = userId;
        this.numbering = numbering;
        this.numSequence = numSequence;
        this.logUpdateTime = logUpdateTime;
    }

    /**
     * Leaves id and the String fields null and numSequence 0.
     */
    public QuestionList() {
    }

    public String getLogUpdateTime() {
        return logUpdateTime;
    }

    public int getNumSequence() {
        return numSequence;
    }

    public String getNumbering() {
        return numbering;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorksheetId() {
        return worksheetId;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
