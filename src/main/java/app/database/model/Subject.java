/*
 * Plain holder for one subject row, with public fields and no getters or setters, so readers use
 * the fields directly.
 */
package app.database.model;

/**
 * Row of SUBJECT_ENTITY: one subject of a student of the parent.
 */
public class Subject {

    public Long id;
    public String parentId;
    public String studentId;
    /**
     * The student's name is copied into each of that student's subject rows, so it repeats across
     * every row with the same studentId.
     */
    public String studentName;
    public String subjectId;
    public String levelId;
    public String dateCreated;
    public String subjectCode;
    public String subjectName;
    public String color;
    public String source;
    public String gender;
    /**
     * The only boxed number besides id, so it can be null, for example after the no-argument
     * constructor; unboxing it then throws.
     */
    public Integer bubbleValue;
    public String schoolId;
    public String schoolName;

    public Subject(Long id, String parentId, String studentId, String studentName, String subjectId, String levelId, String dateCreated, String subjectCode, String subjectName, String color, String source, String gender, Integer bubbleValue, String schoolId, String schoolName) {
        this.id = id;
        this.parentId = parentId;
        this.studentId = studentId;
        this.studentName = studentName;
        this.subjectId = subjectId;
        this.levelId = levelId;
        this.dateCreated = dateCreated;
        this.subjectCode = subjectCode;
        this.subjectName = subjectName;
        this.color = color;
        this.source = source;
        this.gender = gender;
        this.bubbleValue = bubbleValue;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    public Subject() {
    }
}
