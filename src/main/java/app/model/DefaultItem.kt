package app.model

/**
 * An ExamResult that also implements StickyHeader, adding no members of its own.
 */
class DefaultItem : ExamResult(), com.brandongogetap.stickyheaders.exposed.StickyHeader
