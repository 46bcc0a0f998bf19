// Stand-in for StickyHeaders (com.brandongogetap.stickyheaders.exposed.StickyHeader): marks a header item.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
