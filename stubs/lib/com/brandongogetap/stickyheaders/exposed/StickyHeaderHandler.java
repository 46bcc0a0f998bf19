// Stand-in for StickyHeaders (com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler): gives the adapter's items.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
