/*
 * Plain holder for one teacher comment row, with getters for partId, worksheetId and userId and a
 * setter for the Long id.
 */
package app.database.model;

/**
 * Row of TEACHER_COMMENT_ENTITY: a teacher comment on a part of a worksheet.
 */
public class TeacherComment {

    public Long id;
    public String partId;
    public String worksheetId;
    public String userId;
    public String content;
    /**
     * dateUpdate is a String here, while Answer keeps its dateUpdate as an int.
     */
    public String dateUpdate;
    /**
     * The teacher's name is stored in two fields on each comment row.
     */
    public String teacherFirstName;
    public String teacherLastName;

    public TeacherComment(Long id, String partId, String worksheetId, String userId, String content, String dateUpdate, String teacherFirstName, String teacherLastName) {
        this.id = id;
        this.partId = partId;
        this.worksheetId = worksheetId;
        this.userId = userId;
        this.content = content;
        this.dateUpdate = dateUpdate;
        this.teacherFirstName = teacherFirstName;
        this.teacherLastName = teacherLastName;
    }

    public TeacherComment() {
    }

    public String getPartId() {
        return partId;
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
