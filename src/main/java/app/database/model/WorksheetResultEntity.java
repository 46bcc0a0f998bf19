/*
 * Plain holder for one result summary row, with getters for five fields plus isFinalScore, and no
 * setters.
 */
package app.database.model;

/**
 * Row of WORKSHEET_RESULT_ENTITY: a worksheet score summary of a user, subject and period.
 */
public class WorksheetResultEntity {

    public Long id;
    /**
     * userId, subjectId and worksheetId are ints here, whereas the other row classes hold these
     * ids as Strings, so matching them needs a conversion such as "42" to 42.
     */
    public int userId;
    public int subjectId;
    public int startDate;
    public int endDate;
    public int worksheetId;
    public int score;
    public int average;
    public int maxScore;
    /**
     * questions, worksheets and topics are each a single String; this class does not split or
     * parse them.
     */
    public String questions;
    public String worksheets;
    public String topics;
    public boolean finalScore;

    public WorksheetResultEntity(Long id, int userId, int subjectId, int startDate, int endDate, int worksheetId, int score, int average, int maxScore, String questions, String worksheets, String topics, boolean finalScore) {
        this.id = id;
        this.userId = userId;
        this.subjectId = subjectId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.worksheetId = worksheetId;
        this.score = score;
        this.average = average;
        this.maxScore = maxScore;
        this.questions = questions;
        this.worksheets = worksheets;
        this.topics = topics;
        this.finalScore = finalScore;
    }

    public WorksheetResultEntity() {
    }

    public int getEndDate() {
        return endDate;
    }

    public int getStartDate() {
        return startDate;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorksheetId() {
        return worksheetId;
    }

    /**
     * A boolean getter named with the JavaBeans is-prefix; it returns finalScore.
     */
    public boolean isFinalScore() {
        return finalScore;
    }
}
