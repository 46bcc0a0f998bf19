package app.database.model

/**
 * Row of STUDY_PLAN_WORKSHEET_ENTITY: a worksheet of a study plan week, from its study topics
 * (isStudyTopicWorksheet = 1) or from my worksheets (isMyWorksheet = 1).
 */
class StudyPlanWorksheet(
    @JvmField var id: Long? = null,
    @JvmField var worksheetId: String? = null,
    @JvmField var studyPlanWeekId: String? = null,
    @JvmField var worksheetName: String? = null,
    @JvmField var bubblyReward: String? = null,
    @JvmField var completed: Int = 0,
    @JvmField var markAwarded: String? = null,
    @JvmField var totalMark: String? = null,
    @JvmField var totalQuestion: String? = null,
    @JvmField var totalAnswer: String? = null,
    @JvmField var answersUnmarked: Int = 0,
    @JvmField var dueDate: String? = null,
    @JvmField var state: Int = 0,
    @JvmField var isStudyTopicWorksheet: Int = 0,
    @JvmField var isMyWorksheet: Int = 0,
    @JvmField var topicIds: String? = null,
    @JvmField var abused: Int = 0
)
