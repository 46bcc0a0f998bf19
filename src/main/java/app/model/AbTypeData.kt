package app.model

import f.l.d.q.c

/**
 * Every field defaults to an empty string but also accepts null.
 */
data class AbTypeData(
    @c("ab_group")
    var ab_group: String? = "",
    @c("subject_id")
    var subject_id: String? = "",
    @c("start_date")
    var start_date: String? = "",
    @c("end_date")
    var end_date: String? = ""
)
