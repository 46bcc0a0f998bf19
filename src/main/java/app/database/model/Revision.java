/*
 * Plain holder for one revision row, keyed by the String revisionId rather than a Long id, with
 * getters for six fields and no setters.
 */
package app.database.model;

/**
 * Row of REVISION_ENTITY: one revision worksheet group.
 */
public class Revision {

    public String revisionId;
    public String userId;
    public String subjectId;
    public String bubbles;
    /**
     * The date fields here are ints, not Strings, so they compare numerically.
     */
    public int groupDate;
    public int bubblesExpiryDate;
    public int timeLimit;
    public int totalMarks;
    /**
     * totalTopics is stored as its own int beside the topTopics String; nothing in this class
     * keeps the two in step.
     */
    public int totalTopics;
    public String topTopics;
    public String oW;
    public String worksheetId;

    public Revision(String revisionId, String userId, String subjectId, String bubbles, int groupDate, int bubblesExpiryDate, int timeLimit, int totalMarks, int totalTopics, String topTopics, String oW, String worksheetId) {
        this.revisionId = revisionId;
        this.userId = userId;
        this.subjectId = subjectId;
        this.bubbles = bubbles;
        this.groupDate = groupDate;
        this.bubblesExpiryDate = bubblesExpiryDate;
        this.timeLimit = timeLimit;
        this.totalMarks = totalMarks;
        this.totalTopics = totalTopics;
        this.topTopics = topTopics;
        this.oW = oW;
        this.worksheetId = worksheetId;
    }

    /**
     * Leaves the Strings null and the ints 0.
     */
    public Revision() {
    }

    public String getOW() {
        return oW;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getTotalTopics() {
        return totalTopics;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorksheetId() {
        return worksheetId;
    }
}
