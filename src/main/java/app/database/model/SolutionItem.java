/*
 * Plain holder for one solution step row; value and explanationValue are separate Strings, and the
 * step order is the String order, so sorting it as text puts "10" before "2".
 */
package app.database.model;

/**
 * Row of SOLUTION_STRUCTURE_ITEM_ENTITY: one solution step of a part.
 */
public class SolutionItem {

    public Long id;
    public String partId;
    public String type;
    public String value;
    public String order;
    public String explanationValue;
    public String logUpdateTime;

    public SolutionItem(Long id, String partId, String type, String value, String order, String explanationValue, String logUpdateTime) {
        this.id = id;
        this.partId = partId;
        this.type = type;
        this.value = value;
        this.order = order;
        this.explanationValue = explanationValue;
        this.logUpdateTime = logUpdateTime;
    }

    public SolutionItem() {
    }

    public String getLogUpdateTime() {
        return logUpdateTime;
    }

    /**
     * The only setter, for the Long id that is null after the no-argument constructor.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
