// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.models.ExpandableList): groups, expanded flags, flat positions.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expandedGroupIndexes = new boolean[groups.size()];
    }

    /** 1 for a collapsed group, 1 + its item count for an expanded one. */
    public int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) count += numberOfVisibleItemsInGroup(i);
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flPos) {
        int adapted = flPos;
        for (int i = 0; i < groups.size(); i++) {
            int count = numberOfVisibleItemsInGroup(i);
            if (adapted == 0) return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, i, -1, flPos);
            if (adapted < count) return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, i, adapted - 1, flPos);
            adapted -= count;
        }
        throw new RuntimeException("Unknown state");
    }

    /** Flat position of the given group's row. */
    public int getFlattenedGroupIndex(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) runningTotal += numberOfVisibleItemsInGroup(i);
        return runningTotal;
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
