/*
 * Carries one row served by studyPlanDao, which AppDaoSession registers for this class, as public
 * fields; only imageUrl and description also have getters.
 */
package app.database.model;

public class ChapterRecord {

    public String title;
    public String author;
    public String category;
    public int chapter;
    public int page;
    public int sequence;
    public String imageUrl;
    public String description;

    public ChapterRecord(String title, String author, String category, int chapter, int page, int sequence, String imageUrl, String description) {
        this.title = title;
        this.author = author;
        this.category = category;
        this.chapter = chapter;
        this.page = page;
        this.sequence = sequence;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Leaves every string null and chapter, page and sequence at 0, so an unset int cannot be told
     * apart from a stored 0.
     */
    public ChapterRecord() {
    }
}
