package app.database.model;

/**
 * Row of STUDY_TIPS_ENTITY: one study tip of a subject, in sequence order.
 */
public class StudyTipEntity {

    public Long id;
    public Long sequenceId;
    public String subjectId;
    public String tipTitle;
    public String tipDescription;

    public StudyTipEntity(Long id, Long sequenceId, String subjectId, String tipTitle, String tipDescription) {
        this.id = id;
        this.sequenceId = sequenceId;
        this.subjectId = subjectId;
        this.tipTitle = tipTitle;
        this.tipDescription = tipDescription;
    }

    public StudyTipEntity() {
    }
}
