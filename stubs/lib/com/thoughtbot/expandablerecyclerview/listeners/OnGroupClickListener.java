// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener).
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    /** @return true if the group was expanded before the click (it is collapsed now) */
    boolean onGroupClick(int flatPos);
}
