// Stand-in for StickyHeaders (com.brandongogetap.stickyheaders.StickyLayoutManager): a vertical LinearLayoutManager.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {
    /**
     * The handler is ignored, so headers scroll away like any other row; the library's manager
     * keeps the current header pinned at the top.
     */
    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
    }
}
