package app.model

import f.l.d.q.c

/**
 * data defaults to an empty KotlinWorksheetGeneratedData but remains nullable.
 */
data class KotlinWorksheetGeneratedResponse(
    @c("data")
    var data: KotlinWorksheetGeneratedData? = KotlinWorksheetGeneratedData()
) : BaseResponse()
