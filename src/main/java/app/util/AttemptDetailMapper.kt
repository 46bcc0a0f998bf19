/*
 * Turns a StudentScore into a WorksheetResultData. The scores are written as text, and the nested
 * question list is flattened into two comma-separated strings.
 */
package app.util

import app.model.StudentScore
import app.model.WorksheetResultData

class AttemptDetailMapper {
    companion object {
        @JvmStatic
        fun toDetailModel(attemptDetail: StudentScore): WorksheetResultData {
            val result = WorksheetResultData()
            result.score = "${attemptDetail.studentScore}"
            result.averageScore = "${attemptDetail.averageScore}"
            result.maxScore = "${attemptDetail.maxScore}"
            result.topics = attemptDetail.topicScore
            var worksheetId = ""
            var questionPartId = ""
            // Builds two parallel lists with one entry per question part. Worksheet 5 with parts
            // 11 and 12, plus worksheet 7 with part 20, give "5,5,7" and "11,12,20". A worksheet
            // with no part IDs adds nothing.
            attemptDetail.questionList?.forEach { worksheet ->
                worksheet.questionIds?.forEach { partId ->
                    worksheetId += "${worksheet.worksheetId},"
                    questionPartId += "$partId,"
                }
            }

            // Drops the single trailing comma that the loop leaves after the last entry.
            if (!StringHelper.isBlankText(worksheetId)) {
                worksheetId = worksheetId.substring(0, worksheetId.length - 1)
            }
            if (!StringHelper.isBlankText(questionPartId)) {
                questionPartId = questionPartId.substring(0, questionPartId.length - 1)
            }

            result.questionList = questionPartId
            result.worksheetList = worksheetId
            return result
        }
    }
}
