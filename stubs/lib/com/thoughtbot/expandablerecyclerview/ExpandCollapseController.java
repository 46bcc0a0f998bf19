// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.ExpandCollapseController).
package com.thoughtbot.expandablerecyclerview;

import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

/**
 * Only the flat-position forms of toggleState and isGroupExpanded exist here; the library also has
 * overloads that take an ExpandableGroup.
 */
public class ExpandCollapseController {
    private final ExpandCollapseListener listener;
    private final ExpandableList expandableList;

    public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    private void collapseGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = false;
        if (listener != null) listener.onGroupCollapsed(expandableList.getFlattenedGroupIndex(listPosition.groupPos) + 1,
                expandableList.groups.get(listPosition.groupPos).getItemCount());
    }

    private void expandGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = true;
        if (listener != null) listener.onGroupExpanded(expandableList.getFlattenedGroupIndex(listPosition.groupPos) + 1,
                expandableList.groups.get(listPosition.groupPos).getItemCount());
    }

    /** True if the group at (or holding) this flat position is expanded. */
    public boolean isGroupExpanded(int flatPos) {
        return expandableList.expandedGroupIndexes[expandableList.getUnflattenedPosition(flatPos).groupPos];
    }

    /** @return whether the group was expanded before the toggle */
    public boolean toggleState(int flatPos) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        boolean expanded = expandableList.expandedGroupIndexes[listPos.groupPos];
        if (expanded) collapseGroup(listPos);
        else expandGroup(listPos);
        return expanded;
    }
}
