package app.model

import f.l.d.q.c

/**
 * data defaults to an empty list, and the remaining fields come from BaseResponse.
 */
data class AbTypeResponse(
    @c("data")
    var data: ArrayList<AbTypeData> = ArrayList()
) : BaseResponse()
