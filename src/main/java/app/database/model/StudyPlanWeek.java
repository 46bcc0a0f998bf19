/*
 * Plain holder for one study plan week row: a local Long id beside the String studyPlanWeekId,
 * linked to its plan through studyPlanId.
 */
package app.database.model;

/**
 * Row of STUDY_PLAN_WEEK_ENTITY: one week of a study plan.
 */
public class StudyPlanWeek {

    public Long id;
    public String studyPlanWeekId;
    public String studyPlanId;
    public String oW;

    public StudyPlanWeek(Long id, String studyPlanWeekId, String studyPlanId, String oW) {
        this.id = id;
        this.studyPlanWeekId = studyPlanWeekId;
        this.studyPlanId = studyPlanId;
        this.oW = oW;
    }

    public StudyPlanWeek() {
    }

    public String getStudyPlanId() {
        return studyPlanId;
    }

    /**
     * Sets only the local Long id; studyPlanWeekId stays as it was.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
