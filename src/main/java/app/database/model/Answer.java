/*
 * Plain holder for one answer row: public fields that can be filled through the full constructor,
 * or one by one after the no-argument constructor, with getters for only some of them. Nothing
 * here checks or converts values, so each field keeps exactly what it was given.
 */
package app.database.model;

/**
 * Row of ANSWER_ENTITY: a typed or image answer of one part, worksheet and user.
 */
public class Answer {

    /**
     * Boxed Long, so it can be null before the row has a local key; the numeric fields below are
     * primitives and cannot be null.
     */
    public Long answerId;
    public String partId;
    public String userId;
    public String worksheetId;
    public String answer;
    public int answerType;
    public int imageOrderNo;
    public int questionType;
    public int submitted;
    public String marked;
    public int correct;
    public int synced;
    /**
     * Kept apart from the local answerId, so a row can carry both a local key and a server key.
     */
    public int answerIdServer;
    public int dateUpdate;
    public int deleteLocal;
    public int answerTimeServer;
    public int answerTimeLocal;

    public Answer(Long answerId, String partId, String userId, String worksheetId, String answer, int answerType, int imageOrderNo, int questionType, int submitted, String marked, int correct, int synced, int answerIdServer, int dateUpdate, int deleteLocal, int answerTimeServer, int answerTimeLocal) {
        this.answerId = answerId;
        this.partId = partId;
        this.userId = userId;
        this.worksheetId = worksheetId;
        this.answer = answer;
        this.answerType = answerType;
        this.imageOrderNo = imageOrderNo;
        this.questionType = questionType;
        this.submitted = submitted;
        this.marked = marked;
        this.correct = correct;
        this.synced = synced;
        this.answerIdServer = answerIdServer;
        this.dateUpdate = dateUpdate;
        this.deleteLocal = deleteLocal;
        this.answerTimeServer = answerTimeServer;
        this.answerTimeLocal = answerTimeLocal;
    }

    /**
     * Leaves answerId, partId, userId, worksheetId, answer and marked null and every int field 0,
     * so getSynced() on a fresh Answer returns 0.
     */
    public Answer() {
    }

    public int getAnswerTimeLocal() {
        return answerTimeLocal;
    }

    public int getAnswerTimeServer() {
        return answerTimeServer;
    }

    public int getAnswerType() {
        return answerType;
    }

    public int getCorrect() {
        return correct;
    }

    public int getDeleteLocal() {
        return deleteLocal;
    }

    public String getMarked() {
        return marked;
    }

    public String getPartId() {
        return partId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getSubmitted() {
        return submitted;
    }

    public int getSynced() {
        return synced;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorksheetId() {
        return worksheetId;
    }
}
