/*
 * Plain holder for one part-to-topic link, with the part and the topic held as String ids.
 */
package app.database.model;

/**
 * Row of QUESTION_TOPIC_PIVOT_ENTITY: links a question part to a topic.
 */
public class PartTopic {

    public Long id;
    public String question;
    public String topic;

    public PartTopic(Long id, String question, String topic) {
        this.id = id;
        this.question = question;
        this.topic = topic;
    }

    public PartTopic() {
    }

    public String getQuestion() {
        return question;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * The only setter; it lets the Long id, which is null after the no-argument constructor, be
     * set later.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
