package app.api;

import a1.n;
import a1.s.b;
import a1.s.d;
import a1.s.h;
import a1.s.j;
import a1.s.m;
import a1.s.o;
import app.model.BaseResponse;
import app.model.CountResponse;
import app.model.DataListResponse;
import app.model.DataListResponse2;
import app.model.ItemsResponse;
import app.model.KotlinPresetWorksheetResponse;
import app.model.KotlinUploadImageResponse;
import app.model.KotlinWorksheetGeneratedResponse;
import app.model.LessonListResponse;
import app.model.MessageResponse;
import app.model.MessageResponse2;
import app.model.NotificationSettingResponse;
import app.model.PersonalisedRevResponse;
import app.model.ScoreListResponse;
import app.model.SchoolListResponse;
import app.model.SectionListResponse;
import app.model.SimpleResponse;
import app.model.StringResponse;
import app.model.StudentReportResponse;
import app.model.StudyPlanDetailResponse;
import app.model.StudyTipsResponse;
import app.model.SubjectDataResponse;
import app.model.SubjectListResponse;
import app.model.TopicListResponse2;
import app.model.TopicPresetResponse;
import app.model.TopicsResponse;
import app.model.UserResponse;
import app.model.VersionResponse;
import app.model.WeeklyReportResponse;
import app.model.WorksheetResponse;
import app.model.WorksheetResultResponse;

import u0.b.i;
import x0.e0;
import x0.x;

/**
 * 接口服务
 */
public interface AppApi {
    /**
     * Like getWorksheetList, registerDeviceId and deleteDeviceId, this returns a1.b; every other
     * method returns i wrapping n. Moving a method between the two shapes changes its signature
     * for every caller.
     */
    @m("parents/student_attempt/json")
    @d
    a1.b<DataListResponse> getStudentAttempt(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("newer_date") String newerDate, @b("older_date") String olderDate, @b("date_marked") String dateMarked);

    @m("worksheet/result/json")
    @d
    i<n<WorksheetResultResponse>> getWorksheetResult(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("worksheet_id") String worksheetId);

    /**
     * This takes subject_id before student_id, unlike getStudentAttempt and getWorksheetResult.
     * Both are Strings, so swapped arguments still compile and send each id under the other's
     * name.
     */
    @m("student/get_statistics/json")
    @d
    i<n<ScoreListResponse>> getStatistics(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId);

    @m("study_plan/get_detail_sp/json")
    @d
    i<n<StudyPlanDetailResponse>> getDetailSp(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("get_ws_detail") Boolean getWsDetail);

    /**
     * This is the week variant of updateTopic, adding subject_id and study_plan_week_id. All topic
     * ids travel in the one topic_ids String, so callers join them before the call.
     */
    @m("study_plan/update_topic_week/json")
    @d
    i<n<BaseResponse>> updateTopicWeek(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("study_plan_id") String studyPlanId, @b("study_plan_week_id") String studyPlanWeekId, @b("topic_ids") String topicIds);

    @m("study_plan/update_topic/json")
    @d
    i<n<BaseResponse>> updateTopic(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("study_plan_id") String studyPlanId, @b("topic_ids") String topicIds);

    @m("study_plan/get_preset_topic/json")
    @d
    i<n<TopicPresetResponse>> getPresetTopic(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("exam_type") int examType, @b("total_week") int totalWeek);

    @m("student/get_worksheet_list/json")
    @d
    a1.b<WorksheetResponse> getWorksheetList(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("last_update") String lastUpdate, @b("array_update") String arrayUpdate, @b("shorten") Boolean shorten);

    /**
     * This uses the same path as getWorksheetList but adds show_delete and returns the other
     * shape. Keep the shared field names identical when changing either one.
     */
    @m("student/get_worksheet_list/json")
    @d
    i<n<WorksheetResponse>> getWorksheetListWithDelete(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("last_update") String lastUpdate, @b("array_update") String arrayUpdate, @b("shorten") Boolean shorten, @b("show_delete") Boolean showDelete);

    /**
     * All nine flags are primitive booleans, so every call must supply each of them. part_ids and
     * worksheet_ids each carry their ids in a single String.
     */
    @m("question/download/json")
    @d
    i<n<SectionListResponse>> downloadQuestionList(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("part_ids") String partIds, @b("worksheet_ids") String worksheetIds, @b("load_topic") boolean loadTopic, @b("load_answer") boolean loadAnswer, @b("force_load_answer") boolean forceLoadAnswer, @b("load_solution") boolean loadSolution, @b("show_solution") boolean showSolution, @b("load_statistic") boolean loadStatistic, @b("encrypt") boolean encrypt, @b("gcs") boolean gcs, @b("full_question") boolean fullQuestion);

    @m("worksheet/question_list/json")
    @d
    i<n<LessonListResponse>> getWorksheetQuestionList(@h("api-key") String apiKey, @h("UID") String uid, @b("worksheet_id") String worksheetId, @b("student_id") String studentId, @b("all_answer") boolean allAnswer, @b("get_statistic") boolean getStatistic, @b("get_question_solution") boolean getQuestionSolution, @b("load_topic") boolean loadTopic, @b("gcs") boolean gcs, @b("full_question") boolean fullQuestion);

    @m("student/pin_topic/json")
    @d
    i<n<BaseResponse>> pinTopic(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("topic_id") String topicId, @b("due_date") String dueDate);

    @m("student/unpin_topic/json")
    @d
    i<n<BaseResponse>> unpinTopic(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("topic_id") String topicId);

    @m("worksheet/change_due_date/json")
    @d
    i<n<BaseResponse>> changeDueDate(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("worksheet_id") String worksheetId, @b("due_date") String dueDate);

    @m("worksheet/re_open/json")
    @d
    i<n<BaseResponse>> reopenWorksheet(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("worksheet_id") String worksheetId, @b("due_date") String dueDate);

    @m("worksheet/change_name/json")
    @d
    i<n<BaseResponse>> changeWorksheetName(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("worksheet_id") String worksheetId, @b("worksheet_name") String worksheetName);

    @m("parents/assign_worksheet/json")
    @d
    i<n<MessageResponse2>> assignWorksheet(@h("api-key") String apiKey, @h("UID") String uid, @b("worksheet_id") String worksheetId, @b("student_id") String studentId, @b("study_plan_week_id") String studyPlanWeekId, @b("due_date") String dueDate);

    /**
     * exam_type and both score fields are ints here and cannot be null. createStudyPlan uses a
     * different path and sends exam_type_id as an Integer that may be null.
     */
    @m("study_plan/create_sp/json")
    @d
    i<n<CountResponse>> createSp(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("school_id") String schoolId, @b("exam_type") int examType, @b("topics") String topics, @b("start_date") String startDate, @b("end_date") String endDate, @b("goal_score") int goalScore, @b("max_goal_score") int maxGoalScore);

    @m("study_plan/create/json")
    @d
    i<n<BaseResponse>> createStudyPlan(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("school_id") String schoolId, @b("exam_type_id") Integer examTypeId, @b("quarter") Integer quarter, @b("year") Integer year, @b("topic_ids") String topicIds, @b("preset") Boolean preset);

    /**
     * This has the same fields as createSp, with study_plan_id added after student_id. Keep the
     * shared field names identical between the two.
     */
    @m("study_plan/edit_sp/json")
    @d
    i<n<BaseResponse>> editSp(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("study_plan_id") String studyPlanId, @b("school_id") String schoolId, @b("exam_type") int examType, @b("topics") String topics, @b("start_date") String startDate, @b("end_date") String endDate, @b("goal_score") int goalScore, @b("max_goal_score") int maxGoalScore);

    /**
     * Every value here, marks and max_marks included, is a String, so the caller formats the
     * numbers and nothing here checks them.
     */
    @m("student/submit_score/json")
    @d
    i<n<BaseResponse>> submitScore(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("level_id") String levelId, @b("exam_type_id") String examTypeId, @b("exam_date") String examDate, @b("marks") String marks, @b("max_marks") String maxMarks, @b("remarks") String remarks, @b("topic_ids") String topicIds, @b("exam_score_id") String examScoreId);

    @m("student/generate_genie_ws/json")
    @d
    i<n<KotlinWorksheetGeneratedResponse>> generateGenieWs(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("study_plan_week_id") String studyPlanWeekId, @b("auto_generate") Boolean autoGenerate);

    @m("student/generate_revision_ws/json")
    @d
    i<n<KotlinWorksheetGeneratedResponse>> generateRevisionWs(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("topic_ids") String topicIds, @b("personalised_revision_id") String personalisedRevisionId, @b("study_plan") Boolean studyPlan, @b("study_plan_week_id") String studyPlanWeekId, @b("auto_generate") Boolean autoGenerate);

    @m("student/check_generate_genie_ws/json")
    @d
    i<n<BaseResponse>> checkGenerateGenieWs(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId);

    /**
     * login, logout and deleteDeviceId also send device_id, device_unique_id and server. Only this
     * method and login add version.
     */
    @m("user/register_device_id/json")
    @d
    a1.b<BaseResponse> registerDeviceId(@h("api-key") String apiKey, @h("UID") String uid, @b("device_id") String deviceId, @b("device_unique_id") String deviceUniqueId, @b("server") String server, @b("version") String version);

    @m("user/delete_device_id/json")
    @d
    a1.b<BaseResponse> deleteDeviceId(@h("api-key") String apiKey, @h("UID") String uid, @b("device_id") String deviceId, @b("device_unique_id") String deviceUniqueId, @b("server") String server);

    /**
     * Only login, getVersion and forgotPassword take no UID value. Every other method sends it
     * alongside api-key.
     */
    @m("user/login/json")
    @d
    i<n<UserResponse>> login(@h("api-key") String apiKey, @b("fid") String fid, @b("email") String email, @b("username") String username, @b("password") String password, @b("device_id") String deviceId, @b("device_unique_id") String deviceUniqueId, @b("server") String server, @b("user_type") String userType, @b("version") String version);

    @m("user/logout/json")
    @d
    i<n<SimpleResponse>> logout(@h("api-key") String apiKey, @h("UID") String uid, @b("device_id") String deviceId, @b("device_unique_id") String deviceUniqueId, @b("server") String server);

    @m("user/get_detail/json")
    i<n<SubjectDataResponse>> getUserDetail(@h("api-key") String apiKey, @h("UID") String uid);

    @m("user/get_version/json")
    @d
    i<n<VersionResponse>> getVersion(@h("api-key") String apiKey, @b("version") String version, @b("app_id") String appId);

    @m("subscription/subject_subscription/json")
    i<n<ItemsResponse>> getSubjectSubscription(@h("api-key") String apiKey, @h("UID") String uid);

    /**
     * accessible_topics is an int, unlike the Boolean switches elsewhere, so any int value passes
     * the type check.
     */
    @m("student/topic_list/json")
    @d
    i<n<TopicListResponse2>> getTopicList(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("accessible_topics") int accessibleTopics);

    @m("user/set_clear_cache/json")
    i<n<BaseResponse>> clearCache(@h("api-key") String apiKey, @h("UID") String uid);

    @m("user/school_list/json")
    @d
    i<n<SchoolListResponse>> getSchoolList(@h("api-key") String apiKey, @h("UID") String uid, @b("shorten") Boolean shorten, @b("school_program_id") Integer schoolProgramId, @b("is_other") Boolean isOther);

    @m("student/get_study_tips/json")
    @d
    i<n<StudyTipsResponse>> getStudyTips(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId);

    @m("parents/preset_worksheet/json")
    @d
    i<n<KotlinPresetWorksheetResponse>> presetWorksheet(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("type") int type);

    /**
     * The field name is last_oW in mixed case while the parameter is lastOw. Keep the annotation
     * string exactly as written.
     */
    @m("student/get_personalised_revision_groups/json")
    @d
    i<n<PersonalisedRevResponse>> getPersonalisedRevisionGroups(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("last_oW") String lastOw, @b("last_group_date") String lastGroupDate, @b("total_group") int totalGroup);

    @m("user/update_status_nps_survey/json")
    @d
    i<n<StringResponse>> updateNpsSurveyStatus(@h("api-key") String apiKey, @h("UID") String uid, @b("action_type") int actionType);

    @m("student/upload_exam_image/json")
    @j
    i<n<KotlinUploadImageResponse>> uploadExamImage(@h("api-key") String apiKey, @h("UID") String uid, @o("student_id") e0 studentId, @o("subject_id") e0 subjectId, @o("student_exam_score_id") e0 studentExamScoreId, @o("gcs") Boolean gcs, @o x.b imagePart);

    @m("student/delete_exam_image/json")
    @d
    i<n<BaseResponse>> deleteExamImage(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("exam_image_id") String examImageId, @b("gcs") Boolean gcs);

    @m("parents/exam_score_list/json")
    @d
    i<n<TopicsResponse>> getExamScoreList(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("gcs") Boolean gcs);

    @m("parents/detail_student_attempt/json")
    @d
    i<n<StudentReportResponse>> getDetailStudentAttempt(@h("api-key") String apiKey, @h("UID") String uid, @b("student_id") String studentId, @b("subject_id") String subjectId, @b("start_date") String startDate, @b("end_date") String endDate, @b("question_list") boolean questionList, @b("all_question") boolean allQuestion);

    @m("user/get_notification_setting/json")
    i<n<NotificationSettingResponse>> getNotificationSetting(@h("api-key") String apiKey, @h("UID") String uid);

    /**
     * user_type is an int here but a String in login, so callers pass the same field in two types.
     */
    @m("user/forgot_password/json")
    @d
    i<n<MessageResponse>> forgotPassword(@h("api-key") String apiKey, @b("username") String username, @b("user_type") int userType);

    @m("user/change_password/json")
    @d
    i<n<BaseResponse>> changePassword(@h("api-key") String apiKey, @h("UID") String uid, @b("old_password") String oldPassword, @b("new_password") String newPassword);

    @m("parents/get_student_subject/json")
    @d
    i<n<SubjectListResponse>> getStudentSubjects(@h("api-key") String apiKey, @h("UID") String uid, @b("all_subjects") Boolean allSubjects);

    @m("student/progress_report_view/json")
    @d
    i<n<WeeklyReportResponse>> getProgressReportView(@h("api-key") String apiKey, @h("UID") String uid, @b("subject_id") String subjectId, @b("student_id") String studentId, @b("return_url") Boolean returnUrl);

    @m("student/exam_type_list/json")
    i<n<DataListResponse2>> getExamTypeList(@h("api-key") String apiKey, @h("UID") String uid);
}
