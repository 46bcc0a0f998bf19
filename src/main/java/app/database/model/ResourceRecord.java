/*
 * Carries one row of five strings for correctnessStatisticDao, which AppDaoSession registers for
 * this class; the empty constructor leaves all five null.
 */
package app.database.model;

public class ResourceRecord {

    public String code;
    public String name;
    public String type;
    public String path;
    public String label;

    public ResourceRecord(String code, String name, String type, String path, String label) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.path = path;
        this.label = label;
    }

    public ResourceRecord() {
    }
}
