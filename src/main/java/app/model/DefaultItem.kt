package app.model

/**
 * An ExamResult that also implements f.d.a.f.a, adding no members of its own.
 */
class DefaultItem : ExamResult(), f.d.a.f.a
