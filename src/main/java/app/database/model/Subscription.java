package app.database.model;

/**
 * Row of SUBSCRIPTION_ENTITY: the plan of a student (userId) for one subject.
 */
public class Subscription {

    public Long id;
    public String subjectId;
    public String userId;
    public String subjectName;
    public String expiryDate;
    public String planDescription;
    public int premiumPlan;
    public int solutionExplanation;
    public String genieCredit;

    public Subscription(Long id, String subjectId, String userId, String subjectName, String expiryDate, String planDescription, int premiumPlan, int solutionExplanation, String genieCredit) {
        this.id = id;
        this.subjectId = subjectId;
        this.userId = userId;
        this.subjectName = subjectName;
        this.expiryDate = expiryDate;
        this.planDescription = planDescription;
        this.premiumPlan = premiumPlan;
        this.solutionExplanation = solutionExplanation;
        this.genieCredit = genieCredit;
    }

    public Subscription() {
    }

    /** The premium plan flag under the name some readers use: 1 means a premium plan. */
    public int getStatus() {
        return premiumPlan;
    }
}
