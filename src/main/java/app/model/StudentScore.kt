/*
 * Student score report parsed by Gson, with integer scores, per-worksheet question lists and topic
 * scores; each field is null when its key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The worksheet list stays a raw String, while the question list is structured.
 */
class StudentScore (
    @SerializedName("student_score") var studentScore: Int? = null,
    @SerializedName("student_score_average") var averageScore: Int? = null,
    @SerializedName("student_score_max") var maxScore: Int? = null,
    @SerializedName("student_question_list") var questionList: ArrayList<KotlinWorksheetQuestions>? = null,
    @SerializedName("student_worksheet_list") var worksheetList: String? = null,
    @SerializedName("student_topic_score") var topicScore: ArrayList<Topic>? = null
)
