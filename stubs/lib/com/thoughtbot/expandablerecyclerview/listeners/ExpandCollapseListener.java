// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener).
package com.thoughtbot.expandablerecyclerview.listeners;

public interface ExpandCollapseListener {
    /** @param positionStart flat position of the first child row shown */
    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}
