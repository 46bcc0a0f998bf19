package app.database.model;

/**
 * Public-field row holder with no rowId. After the no-argument constructor, year, edition and
 * volume are 0 rather than null, and every string is null.
 */
public class BookRecord {

    public String title;
    public String author;
    public int year;
    public String publisher;
    public int edition;
    public int volume;
    public String isbn;
    public String language;
    public String summary;
    public String coverUrl;
    public String notes;

    public BookRecord(String title, String author, int year, String publisher, int edition, int volume, String isbn, String language, String summary, String coverUrl, String notes) {
        this.title = title;
        this.author = author;
        this.year = year;
        this.publisher = publisher;
        this.edition = edition;
        this.volume = volume;
        this.isbn = isbn;
        this.language = language;
        this.summary = summary;
        this.coverUrl = coverUrl;
        this.notes = notes;
    }

    /**
     * Only seven fields have getters. title, author, volume and coverUrl are read through their
     * public fields.
     */
    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public int getYear() {
        return year;
    }

    public String getNotes() {
        return notes;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getLanguage() {
        return language;
    }

    public int getEdition() {
        return edition;
    }

    public BookRecord() {
    }
}
