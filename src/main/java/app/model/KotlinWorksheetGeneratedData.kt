package app.model

import f.l.d.q.c

/**
 * worksheetsUnattempted starts as an empty list but is still nullable.
 */
data class KotlinWorksheetGeneratedData(
    @c("worksheet_id")
    var worksheetId: String? = "",
    @c("worksheet_name")
    var worksheetName: String? = "",
    @c("unattempted_worksheets")
    var worksheetsUnattempted: ArrayList<WorksheetUnattempted>? = ArrayList()
)
