/*
 * Carries one row served by studyPlanTopicDao, which AppDaoSession registers for this class; only
 * name has a getter.
 */
package app.database.model;

public class ItemRecord {

    /**
     * rowId is a boxed Long, so it can stay null, unlike typeId and order, which default to 0.
     */
    public Long rowId;
    public int typeId;
    public String name;
    public String code;
    public String slug;
    public String summary;
    public int order;

    public ItemRecord(Long rowId, int typeId, String name, String code, String slug, String summary, int order) {
        this.rowId = rowId;
        this.typeId = typeId;
        this.name = name;
        this.code = code;
        this.slug = slug;
        this.summary = summary;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public ItemRecord() {
    }
}
