package app.database.model;

/**
 * Row of EXAM_SCORE_TOPIC_ENTITY: links an exam result to a topic.
 */
public class ExamScoreTopic {

    public String idExamScore;
    public String idTopic;

    public ExamScoreTopic(String idExamScore, String idTopic) {
        this.idExamScore = idExamScore;
        this.idTopic = idTopic;
    }

    public ExamScoreTopic() {
    }

    public String getIdExamScore() {
        return idExamScore;
    }
}
