// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter).
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import java.util.List;

/**
 * Expanded flags live only in memory: unlike the library, this adapter has no onSaveInstanceState
 * or onRestoreInstanceState and no group expand and collapse listener, so the flags are lost when
 * the adapter is rebuilt.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandCollapseListener, OnGroupClickListener {

    protected ExpandableList expandableList;
    private final ExpandCollapseController expandCollapseController;
    private OnGroupClickListener groupClickListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
        this.expandCollapseController = new ExpandCollapseController(expandableList, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ExpandableListPosition.GROUP:
                GVH gvh = onCreateGroupViewHolder(parent, viewType);
                gvh.setOnGroupClickListener(this);
                return gvh;
            case ExpandableListPosition.CHILD:
                return onCreateChildViewHolder(parent, viewType);
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.GROUP) {
            onBindGroupViewHolder((GVH) holder, position, group);
            if (isGroupExpanded(position)) ((GVH) holder).expand();
            else ((GVH) holder).collapse();
        } else {
            onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
        }
    }

    @Override
    public int getItemCount() { return expandableList.getVisibleItemCount(); }

    @Override
    public int getItemViewType(int position) { return expandableList.getUnflattenedPosition(position).type; }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) notifyItemRangeRemoved(positionStart, itemCount);
    }

    /** Called when a group row is clicked: toggles it. @return whether it was expanded before */
    @Override
    public boolean onGroupClick(int flatPos) {
        if (groupClickListener != null) groupClickListener.onGroupClick(flatPos);
        return expandCollapseController.toggleState(flatPos);
    }

    /** @return whether the group was expanded before the toggle */
    public boolean toggleGroup(int flatPos) { return expandCollapseController.toggleState(flatPos); }

    /** True if the group at (or holding) this flat position is expanded. */
    public boolean isGroupExpanded(int flatPos) { return expandCollapseController.isGroupExpanded(flatPos); }

    public void setOnGroupClickListener(OnGroupClickListener listener) { groupClickListener = listener; }

    public List<? extends ExpandableGroup> getGroups() { return expandableList.groups; }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}
