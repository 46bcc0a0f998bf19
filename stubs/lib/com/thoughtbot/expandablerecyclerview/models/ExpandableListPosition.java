// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition).
package com.thoughtbot.expandablerecyclerview.models;

public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    /** -1 for a group row. */
    public int childPos;
    public int flatListPos;
    /** {@link #CHILD} or {@link #GROUP}. */
    public int type;

    /**
     * Always allocates; the library takes instances from a recycled pool.
     */
    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition p = new ExpandableListPosition();
        p.type = type;
        p.groupPos = groupPos;
        p.childPos = childPos;
        p.flatListPos = flatListPos;
        return p;
    }
}
