/*
 * Carries one row served by answerStatisticDao, which AppDaoSession registers for this class;
 * every field except rowId has a getter.
 */
package app.database.model;

public class TopicRecord {

    public Long rowId;
    public String title;
    public String subtitle;
    /**
     * level, grade and position are primitive ints, so after the empty constructor they read 0,
     * while rowId, title and subtitle stay null.
     */
    public int level;
    public int grade;
    public int position;

    public TopicRecord(Long rowId, String title, String subtitle, int level, int grade, int position) {
        this.rowId = rowId;

        this.title = title;
        this.subtitle = subtitle;
        this.level = level;
        this.grade = grade;
        this.position = position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getGrade() {
        return grade;
    }

    public TopicRecord() {
    }
}
