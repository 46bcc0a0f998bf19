package app.database.model;

/**
 * Row of QUESTION_ENTITY, keyed by partId. After the no-argument constructor, downloaded,
 * totalAnswer and type are 0 rather than null, and every string is null.
 */
public class BookRecord {

    public String partId;
    public String updateTime;
    public int downloaded;
    public String correctness;
    public int totalAnswer;
    public int type;
    public String marks;
    public String sharingCode;
    public String correctAnswer;
    public String psle;
    public String logUpdateTime;

    public BookRecord(String partId, String updateTime, int downloaded, String correctness, int totalAnswer, int type, String marks, String sharingCode, String correctAnswer, String psle, String logUpdateTime) {
        this.partId = partId;
        this.updateTime = updateTime;
        this.downloaded = downloaded;
        this.correctness = correctness;
        this.totalAnswer = totalAnswer;
        this.type = type;
        this.marks = marks;
        this.sharingCode = sharingCode;
        this.correctAnswer = correctAnswer;
        this.psle = psle;
        this.logUpdateTime = logUpdateTime;
    }

    /**
     * Only seven fields have getters. partId, updateTime, type and psle are read through their
     * public fields.
     */
    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getCorrectness() {
        return correctness;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public String getLogUpdateTime() {
        return logUpdateTime;
    }

    public String getMarks() {
        return marks;
    }

    public String getSharingCode() {
        return sharingCode;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public BookRecord() {
    }
}
