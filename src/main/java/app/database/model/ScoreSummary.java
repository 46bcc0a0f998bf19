/*
 * Carries one row served by attemptDao, which AppDaoSession registers for this class: a row id and
 * seven scores.
 */
package app.database.model;

public class ScoreSummary {

    public Long rowId;
    /**
     * The scores are boxed Integers, so each can be null when no value was set, and the empty
     * constructor leaves all of them null.
     */
    public Integer firstScore;
    public Integer secondScore;
    public Integer thirdScore;
    public Integer fourthScore;
    public Integer fifthScore;
    public Integer sixthScore;
    public Integer seventhScore;

    public ScoreSummary(Long rowId, Integer firstScore, Integer secondScore, Integer thirdScore, Integer fourthScore, Integer fifthScore, Integer sixthScore, Integer seventhScore) {
        this.rowId = rowId;
        this.firstScore = firstScore;
        this.secondScore = secondScore;
        this.thirdScore = thirdScore;
        this.fourthScore = fourthScore;
        this.fifthScore = fifthScore;
        this.sixthScore = sixthScore;
        this.seventhScore = seventhScore;
    }

    /**
     * fourthScore is the only field with a setter; the others change through their public fields.
     */
    public void setFourthScore(Integer fourthScore) {
        this.fourthScore = fourthScore;
    }

    public Integer getFirstScore() {
        return firstScore;
    }

    public Integer getSecondScore() {
        return secondScore;
    }

    public ScoreSummary() {
    }
}
