/*
 * Plain holder for one exam result row, filled through the full constructor or field by field;
 * every field, the id included, is a String.
 */
package app.database.model;

/**
 * Row of EXAM_SCORE_ENTITY: one exam result of a student.
 */
public class ExamScoreRecord {

    public String id;
    public String studentId;
    public String subjectId;
    public String firstName;
    public String lastName;
    public String subject;
    public String level;
    public String examName;
    public String examDate;
    /**
     * Marks are Strings, so comparing them as text orders "10" before "9"; parse them before any
     * numeric comparison or percentage.
     */
    public String marks;
    public String maxMarks;
    public String remarks;
    public String approved;
    public String status;
    public String createDate;

    public ExamScoreRecord(String id, String studentId, String subjectId, String firstName, String lastName, String subject, String level, String examName, String examDate, String marks, String maxMarks, String remarks, String approved, String status, String createDate) {
        this.id = id;
        this.studentId = studentId;
        this.subjectId = subjectId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.subject = subject;
        this.level = level;
        this.examName = examName;
        this.examDate = examDate;
        this.marks = marks;
        this.maxMarks = maxMarks;
        this.remarks = remarks;
        this.approved = approved;
        this.status = status;
        this.createDate = createDate;
    }

    /**
     * Leaves every field null.
     */
    public ExamScoreRecord() {
    }

    /**
     * The only getter; all other fields are read directly.
     */
    public String getSubjectId() {
        return subjectId;
    }
}
