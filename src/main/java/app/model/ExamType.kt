package app.model

import f.l.d.q.c

/**
 * Both fields default to empty strings when the object is constructed directly.
 */
class ExamType {
    @c("exam_type_id")
    var examTypeId: String = ""
    @c("exam_name")
    var examName: String = ""
}
