/*
 * Plain holder for one attempt row, linked to its revision and part by the String ids revisionId
 * and partId; a part attempted several times has several rows, each with its own Long id.
 */
package app.database.model;

/**
 * Row of REVISION_QUESTION_DETAIL_ENTITY: one attempt of a revision question.
 */
public class RevisionQuestionDetailEntity {

    public Long id;
    public int attemptDate;
    public String revisionId;
    public String partId;

    public RevisionQuestionDetailEntity(Long id, int attemptDate, String revisionId, String partId) {
        this.id = id;
        this.attemptDate = attemptDate;
        this.revisionId = revisionId;
        this.partId = partId;
    }

    public RevisionQuestionDetailEntity() {
    }

    public int getAttemptDate() {
        return attemptDate;
    }

    public String getPartId() {
        return partId;
    }

    public String getRevisionId() {
        return revisionId;
    }
}
