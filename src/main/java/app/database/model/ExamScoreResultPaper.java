package app.database.model;

/**
 * Row of EXAM_SCORE_RESULT_PAPER_ENTITY: one paper photo URL of an exam result.
 */
public class ExamScoreResultPaper {

    public String id;
    public String url;
    public String idExamScore;

    public ExamScoreResultPaper(String id, String url, String idExamScore) {
        this.id = id;
        this.url = url;
        this.idExamScore = idExamScore;
    }

    public ExamScoreResultPaper() {
    }

    public String getIdExamScore() {
        return idExamScore;
    }
}
