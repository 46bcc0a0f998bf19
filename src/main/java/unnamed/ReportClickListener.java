/*
 * Forwards a click on a topic row to a listener on the holder's adapter, passing the row position
 * with the topic's id and name. Kinds 0 and 2 call itemClickListener.onItemClick, and kind 1 calls
 * conceptClickListener.onConceptClick. Each does nothing when its listener is null. A null id or
 * name is sent as an empty string, so these listeners never receive null for them.
 */
package unnamed;

import android.view.View;

import app.ui.adapter.TopicAdapter.OnConceptClickListener;
import app.ui.adapter.TopicAdapter.OnItemClickListener;
import app.ui.adapter.TopicAdapter.TopicViewHolder;
import app.model.TopicData;

public final class ReportClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    /**
     * Fixed at construction; this stored value is what the listener receives, and it is not
     * re-read from the holder.
     */
    public final int position;
    public final Object source;

    @Override
    public final void onClick(View view) {
        String str;
        // str2 is the empty fallback; it first seeds the id default and is then overwritten with
        // the name.
        String str2 = "";
        switch (kind) {
            case 0:
                OnItemClickListener onItemClickListener = (( TopicViewHolder) holder).adapter.itemClickListener;
                if (onItemClickListener != null) {
                    // Example: position 4, a null id and the name Algebra give onItemClick(4, "",
                    // "Algebra").
                    int i = position;
                    String topicId = (( TopicData) source).getTopicId();
                    // The id default must be copied here, before str2 is replaced by the name, or
                    // a null id would pick up the name.
                    String str3 = str2;
                    if (topicId != null) {
                        str3 = topicId;
                    }
                    String topicName = (( TopicData) source).getTopicName();
                    if (topicName != null) {
                        str2 = topicName;
                    }
                    onItemClickListener.onItemClick(i, str3, str2);
                    return;
                }
                return;
            case 1:
                OnConceptClickListener onConceptClickListener = (( TopicViewHolder) holder).adapter.conceptClickListener;
                if (onConceptClickListener != null) {
                    int i2 = position;
                    String topicId2 = (( TopicData) source).getTopicId();
                    String str4 = str2;
                    if (topicId2 != null) {
                        str4 = topicId2;
                    }
                    String topicName2 = (( TopicData) source).getTopicName();
                    if (topicName2 != null) {
                        str2 = topicName2;
                    }
                    onConceptClickListener.onConceptClick(i2, str4, str2);
                    return;
                }
                return;
            case 2:
                OnItemClickListener onItemClickListener2 = (( TopicViewHolder) holder).adapter.itemClickListener;
                if (onItemClickListener2 != null) {
                    int i3 = position;
                    String topicId3 = (( TopicData) source).getTopicId();
                    // Kind 2 uses a separate str variable but yields the same arguments as kind 0.
                    str = topicId3;
                    if (topicId3 == null) {
                        str = "";
                    }
                    String topicName3 = (( TopicData) source).getTopicName();
                    str2 = topicName3;
                    if (topicName3 == null) {
                        str2 = "";
                    }
                    onItemClickListener2.onItemClick(i3, str, str2);
                    return;
                }
                return;
            default:
                // Other kinds throw a NullPointerException.
                throw null;
        }
    }

    /**
     * Argument order is kind, position, then holder and source, unlike the field order.
     */
    public ReportClickListener(int i, int i2, Object obj, Object obj2) {
        this.kind = i;
        this.position = i2;
        this.holder = obj;
        this.source = obj2;
    }
}
