/*
 * Plain holder for one worksheet row plus extra list fields. The full constructor fills the 32
 * stored fields, from id to isPresetWorksheet, in declaration order. The list fields are never
 * constructor arguments, so they keep their Java defaults until they are set directly. Getters
 * exist for six fields and there are no setters, so most reads and writes go through the public
 * fields.
 */
package app.database.model;

/**
 * Row of WORKSHEET_ENTITY: a worksheet of a user and subject.
 */
public class WorksheetEntity {

    /**
     * Boxed Long, the only stored field besides the Strings that can be null; every other stored
     * number is a primitive int.
     */
    public Long id;
    public String worksheetId;
    /**
     * worksheetIdList is an int kept beside the String worksheetId; nothing in this class ties the
     * two together.
     */
    public int worksheetIdList;
    public String subjectId;
    public String userId;
    public String name;
    public String bubblyReward;
    public String markAwarded;
    public int state;
    /**
     * markAwarded and markTotalCount are Strings while totalMaxMark is an int, so combining them
     * needs parsing.
     */
    public String markTotalCount;
    public int hideSolution;
    public int hideExplanation;
    public int downloaded;
    public int issueDate;
    public int dueDate;
    public int completedDate;
    public int dateUpdate;
    public int status;
    /**
     * The counts below are stored as given; the class neither computes them from each other nor
     * checks that answered plus unattempted equals the total.
     */
    public int totalQuestionNumber;
    public int answerQuestionNumber;
    public int correctAnswerNumber;
    public int wrongAnswerNumber;
    public int unattemptedQuesNumber;
    public int synced;
    public int totalMaxMark;
    public int type;
    public int parent;
    public int completedStatus;
    public int accessStartDate;
    public int accessEndDate;
    public int abused;
    public int isPresetWorksheet;

    // Worksheet list fields that WorksheetDao maps; WORKSHEET_ENTITY has no columns for them, so they are not stored.
    public Integer totalAssigned;
    /**
     * totalAssigned, totalCompleted and priority are boxed and start null, while the int fields in
     * this group start at 0 and isHighlightComplete starts at false.
     */
    public Integer totalCompleted;
    public String stateName;
    public Integer priority;
    public int dateAdded;
    public String moduleCode;
    public int progress;
    public int typeSetDate;
    public int canResubmit;
    public String numberSubmission;
    public String duration;
    public String category;
    public String imageUrl;
    public String recommendedLessonTitle;
    public int withQuestionProgress;
    public int lastAssignedDate;
    public String homeAssignmentUrl;
    public boolean isHighlightComplete;

    public WorksheetEntity(Long id, String worksheetId, int worksheetIdList, String subjectId, String userId, String name, String bubblyReward, String markAwarded, int state, String markTotalCount, int hideSolution, int hideExplanation, int downloaded, int issueDate, int dueDate, int completedDate, int dateUpdate, int status, int totalQuestionNumber, int answerQuestionNumber, int correctAnswerNumber, int wrongAnswerNumber, int unattemptedQuesNumber, int synced, int totalMaxMark, int type, int parent, int completedStatus, int accessStartDate, int accessEndDate, int abused, int isPresetWorksheet) {
        this.id = id;
        this.worksheetId = worksheetId;
        this.worksheetIdList = worksheetIdList;
        this.subjectId = subjectId;
        this.userId = userId;
        this.name = name;
        this.bubblyReward = bubblyReward;
        this.markAwarded = markAwarded;
        this.state = state;
        this.markTotalCount = markTotalCount;
        this.hideSolution = hideSolution;
        this.hideExplanation = hideExplanation;
        this.downloaded = downloaded;
        this.issueDate = issueDate;
        this.dueDate = dueDate;
        this.completedDate = completedDate;
        this.dateUpdate = dateUpdate;
        this.status = status;
        this.totalQuestionNumber = totalQuestionNumber;
        this.answerQuestionNumber = answerQuestionNumber;
        this.correctAnswerNumber = correctAnswerNumber;
        this.wrongAnswerNumber = wrongAnswerNumber;
        this.unattemptedQuesNumber = unattemptedQuesNumber;
        this.synced = synced;
        this.totalMaxMark = totalMaxMark;
        this.type = type;
        this.parent = parent;
        this.completedStatus = completedStatus;
        this.accessStartDate = accessStartDate;
        this.accessEndDate = accessEndDate;
        this.abused = abused;
        this.isPresetWorksheet = isPresetWorksheet;
    }

    /**
     * Leaves every String and boxed field null and every int 0; for example, getSynced() returns 0
     * on a fresh instance.
     */
    public WorksheetEntity() {
    }

    public int getDateUpdate() {
        return dateUpdate;
    }

    public int getHideExplanation() {
        return hideExplanation;
    }

    public int getHideSolution() {
        return hideSolution;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getSynced() {
        return synced;
    }

    public String getUserId() {
        return userId;
    }
}
