package com.belritec.parent.adapters

import android.content.Context
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

/**
 * Sticky layout manager that snaps the requested position to the top, with no offset.
 */
class TopSnappedStickyLayoutManager(
    context: Context,
    headerHandler: StickyHeaderHandler
) : StickyLayoutManager(context, headerHandler) {

    override fun scrollToPosition(adapterPosition: Int) {
        super.scrollToPositionWithOffset(adapterPosition, 0)
    }
}
