// Stand-in for thoughtbot expandable-recycler-view (com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder).
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) { super(itemView); }
}
