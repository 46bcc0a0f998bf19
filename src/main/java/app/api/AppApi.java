/*
 * Declares the Retrofit POST endpoints the app calls, and Retrofit turns each method's arguments
 * into one HTTP request. Every method sends an api-key header, and all but login, getVersion and
 * forgotPassword also send a UID header. Most requests carry form-encoded fields. Five methods
 * send no fields at all, and uploadExamImage sends a multipart body. Four methods return a Call
 * that the caller must execute or enqueue. The rest return a cold Single that fires the request on
 * each subscription, and that needs an RxJava 2 call adapter registered on the Retrofit builder.
 */
package app.api;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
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

import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 接口服务
 */
public interface AppApi {
    /**
     * Like getWorksheetList, registerDeviceId and deleteDeviceId, this returns Call; every other
     * method returns Single wrapping Response. Moving a method between the two shapes changes its signature
     * for every caller.
     */
    @POST("parents/student_attempt/json")
    @FormUrlEncoded
    Call<DataListResponse> getStudentAttempt(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("newer_date") String newerDate, @Field("older_date") String olderDate, @Field("date_marked") String dateMarked);

    /**
     * Because the body is wrapped in Response, an HTTP error status still emits normally instead
     * of failing the Single. Callers must check isSuccessful() before reading body(), which is
     * null on error. Only I/O or body-conversion failures reach onError, and this holds for every
     * Single method here.
     */
    @POST("worksheet/result/json")
    @FormUrlEncoded
    Single<Response<WorksheetResultResponse>> getWorksheetResult(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("worksheet_id") String worksheetId);

    /**
     * Argument order is subjectId then studentId, the reverse of several neighbours. Both are
     * Strings, so a swapped call still compiles and sends each id under the other field name.
     */
    @POST("student/get_statistics/json")
    @FormUrlEncoded
    Single<Response<ScoreListResponse>> getStatistics(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId);

    /**
     * get_ws_detail is a boxed Boolean. Passing null makes Retrofit leave the field out of the
     * body entirely, whereas false sends the text false.
     */
    @POST("study_plan/get_detail_sp/json")
    @FormUrlEncoded
    Single<Response<StudyPlanDetailResponse>> getDetailSp(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("get_ws_detail") Boolean getWsDetail);

    /**
     * topic_ids is a single field, so several topics must be joined into one string by the caller
     * before this call. The same holds for every topics, topic_ids, part_ids and worksheet_ids
     * parameter in this interface.
     */
    @POST("study_plan/update_topic_week/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> updateTopicWeek(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("study_plan_id") String studyPlanId, @Field("study_plan_week_id") String studyPlanWeekId, @Field("topic_ids") String topicIds);

    /**
     * Unlike updateTopicWeek, this sends no subject_id or study_plan_week_id and takes studentId
     * first. The two are not interchangeable by simply dropping arguments.
     */
    @POST("study_plan/update_topic/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> updateTopic(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("study_plan_id") String studyPlanId, @Field("topic_ids") String topicIds);

    /**
     * exam_type and total_week are primitive ints, so they can never be omitted, and a zero is
     * sent as the text 0.
     */
    @POST("study_plan/get_preset_topic/json")
    @FormUrlEncoded
    Single<Response<TopicPresetResponse>> getPresetTopic(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("exam_type") int examType, @Field("total_week") int totalWeek);

    /**
     * Shares its path with getWorksheetListWithDelete but sends no show_delete and returns a Call.
     * A Call runs only when execute() or enqueue() is invoked and may run once, so a retry needs
     * clone().
     */
    @POST("student/get_worksheet_list/json")
    @FormUrlEncoded
    Call<WorksheetResponse> getWorksheetList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("last_update") String lastUpdate, @Field("array_update") String arrayUpdate, @Field("shorten") Boolean shorten);

    /**
     * This is the same request as getWorksheetList plus show_delete. With a null showDelete the
     * two send identical bodies, because Retrofit drops null fields.
     */
    @POST("student/get_worksheet_list/json")
    @FormUrlEncoded
    Single<Response<WorksheetResponse>> getWorksheetListWithDelete(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("last_update") String lastUpdate, @Field("array_update") String arrayUpdate, @Field("shorten") Boolean shorten, @Field("show_delete") Boolean showDelete);

    /**
     * Nine primitive booleans follow the id strings, and all of them are sent on every call.
     * Because they share one type, a misordered argument compiles and silently changes which flag
     * the server receives as true.
     */
    @POST("question/download/json")
    @FormUrlEncoded
    Single<Response<SectionListResponse>> downloadQuestionList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("part_ids") String partIds, @Field("worksheet_ids") String worksheetIds, @Field("load_topic") boolean loadTopic, @Field("load_answer") boolean loadAnswer, @Field("force_load_answer") boolean forceLoadAnswer, @Field("load_solution") boolean loadSolution, @Field("show_solution") boolean showSolution, @Field("load_statistic") boolean loadStatistic, @Field("encrypt") boolean encrypt, @Field("gcs") boolean gcs, @Field("full_question") boolean fullQuestion);

    /**
     * Takes worksheetId before studentId, the opposite of getWorksheetResult. Its six trailing
     * booleans are always sent and, like those of downloadQuestionList, are easy to misorder.
     */
    @POST("worksheet/question_list/json")
    @FormUrlEncoded
    Single<Response<LessonListResponse>> getWorksheetQuestionList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("worksheet_id") String worksheetId, @Field("student_id") String studentId, @Field("all_answer") boolean allAnswer, @Field("get_statistic") boolean getStatistic, @Field("get_question_solution") boolean getQuestionSolution, @Field("load_topic") boolean loadTopic, @Field("gcs") boolean gcs, @Field("full_question") boolean fullQuestion);

    /**
     * due_date is passed through as text with no formatting applied here, so the caller's string
     * is exactly what the server receives. unpinTopic sends the same fields minus due_date.
     */
    @POST("student/pin_topic/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> pinTopic(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("topic_id") String topicId, @Field("due_date") String dueDate);

    @POST("student/unpin_topic/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> unpinTopic(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("topic_id") String topicId);

    /**
     * Takes exactly the same fields as reopenWorksheet. Only the path, and so the method chosen,
     * decides which server action runs.
     */
    @POST("worksheet/change_due_date/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> changeDueDate(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("worksheet_id") String worksheetId, @Field("due_date") String dueDate);

    @POST("worksheet/re_open/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> reopenWorksheet(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("worksheet_id") String worksheetId, @Field("due_date") String dueDate);

    @POST("worksheet/change_name/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> changeWorksheetName(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("worksheet_id") String worksheetId, @Field("worksheet_name") String worksheetName);

    /**
     * Returns MessageResponse2 rather than BaseResponse, so callers read a different body type.
     * Here worksheetId comes before studentId.
     */
    @POST("parents/assign_worksheet/json")
    @FormUrlEncoded
    Single<Response<MessageResponse2>> assignWorksheet(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("worksheet_id") String worksheetId, @Field("student_id") String studentId, @Field("study_plan_week_id") String studyPlanWeekId, @Field("due_date") String dueDate);

    /**
     * exam_type, goal_score and max_goal_score are primitive ints and always sent. editSp takes
     * the same fields plus study_plan_id, which is inserted after studentId, so positional calls
     * cannot be copied between the two unchanged.
     */
    @POST("study_plan/create_sp/json")
    @FormUrlEncoded
    Single<Response<CountResponse>> createSp(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("school_id") String schoolId, @Field("exam_type") int examType, @Field("topics") String topics, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("goal_score") int goalScore, @Field("max_goal_score") int maxGoalScore);

    /**
     * Uses a different path and different field names from createSp (exam_type_id, quarter, year,
     * topic_ids, preset). Its boxed Integer and Boolean arguments are omitted from the body when
     * null.
     */
    @POST("study_plan/create/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> createStudyPlan(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("school_id") String schoolId, @Field("exam_type_id") Integer examTypeId, @Field("quarter") Integer quarter, @Field("year") Integer year, @Field("topic_ids") String topicIds, @Field("preset") Boolean preset);

    /**
     * Returns BaseResponse, whereas createSp returns CountResponse.
     */
    @POST("study_plan/edit_sp/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> editSp(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("study_plan_id") String studyPlanId, @Field("school_id") String schoolId, @Field("exam_type") int examType, @Field("topics") String topics, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("goal_score") int goalScore, @Field("max_goal_score") int maxGoalScore);

    /**
     * Every value here, marks and max_marks included, is a String sent verbatim. Any argument left
     * null, such as exam_score_id, is dropped from the form.
     */
    @POST("student/submit_score/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> submitScore(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("level_id") String levelId, @Field("exam_type_id") String examTypeId, @Field("exam_date") String examDate, @Field("marks") String marks, @Field("max_marks") String maxMarks, @Field("remarks") String remarks, @Field("topic_ids") String topicIds, @Field("exam_score_id") String examScoreId);

    /**
     * auto_generate is a boxed Boolean, so null omits it rather than sending false.
     */
    @POST("student/generate_genie_ws/json")
    @FormUrlEncoded
    Single<Response<KotlinWorksheetGeneratedResponse>> generateGenieWs(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("study_plan_week_id") String studyPlanWeekId, @Field("auto_generate") Boolean autoGenerate);

    /**
     * Returns the same KotlinWorksheetGeneratedResponse as generateGenieWs but adds topic_ids,
     * personalised_revision_id and study_plan. Any null String or Boolean argument is left out of
     * the form.
     */
    @POST("student/generate_revision_ws/json")
    @FormUrlEncoded
    Single<Response<KotlinWorksheetGeneratedResponse>> generateRevisionWs(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("topic_ids") String topicIds, @Field("personalised_revision_id") String personalisedRevisionId, @Field("study_plan") Boolean studyPlan, @Field("study_plan_week_id") String studyPlanWeekId, @Field("auto_generate") Boolean autoGenerate);

    @POST("student/check_generate_genie_ws/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> checkGenerateGenieWs(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId);

    /**
     * As a Call, this can run synchronously with execute(), which must stay off the Android main
     * thread, or asynchronously with enqueue().
     */
    @POST("user/register_device_id/json")
    @FormUrlEncoded
    Call<BaseResponse> registerDeviceId(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("device_id") String deviceId, @Field("device_unique_id") String deviceUniqueId, @Field("server") String server, @Field("version") String version);

    /**
     * Sends the same identity fields as registerDeviceId minus version. logout also sends
     * device_id, device_unique_id and server.
     */
    @POST("user/delete_device_id/json")
    @FormUrlEncoded
    Call<BaseResponse> deleteDeviceId(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("device_id") String deviceId, @Field("device_unique_id") String deviceUniqueId, @Field("server") String server);

    /**
     * Sends only the api-key header and no UID. fid, email, username and password go as form
     * fields in the body, and null ones are dropped, so a caller can pass just the identifiers it
     * has.
     */
    @POST("user/login/json")
    @FormUrlEncoded
    Single<Response<UserResponse>> login(@Header("api-key") String apiKey, @Field("fid") String fid, @Field("email") String email, @Field("username") String username, @Field("password") String password, @Field("device_id") String deviceId, @Field("device_unique_id") String deviceUniqueId, @Field("server") String server, @Field("user_type") String userType, @Field("version") String version);

    /**
     * Returns SimpleResponse, a different body type from the UserResponse of login.
     */
    @POST("user/logout/json")
    @FormUrlEncoded
    Single<Response<SimpleResponse>> logout(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("device_id") String deviceId, @Field("device_unique_id") String deviceUniqueId, @Field("server") String server);

    @POST("user/get_detail/json")
    Single<Response<SubjectDataResponse>> getUserDetail(@Header("api-key") String apiKey, @Header("UID") String uid);

    /**
     * Like login, this sends no UID header, only api-key plus the version and app_id fields.
     */
    @POST("user/get_version/json")
    @FormUrlEncoded
    Single<Response<VersionResponse>> getVersion(@Header("api-key") String apiKey, @Field("version") String version, @Field("app_id") String appId);

    @POST("subscription/subject_subscription/json")
    Single<Response<ItemsResponse>> getSubjectSubscription(@Header("api-key") String apiKey, @Header("UID") String uid);

    /**
     * accessible_topics is a primitive int and is always present in the form.
     */
    @POST("student/topic_list/json")
    @FormUrlEncoded
    Single<Response<TopicListResponse2>> getTopicList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("accessible_topics") int accessibleTopics);

    @POST("user/set_clear_cache/json")
    Single<Response<BaseResponse>> clearCache(@Header("api-key") String apiKey, @Header("UID") String uid);

    /**
     * All three options are boxed, so any of them can be left null to omit it from the form.
     */
    @POST("user/school_list/json")
    @FormUrlEncoded
    Single<Response<SchoolListResponse>> getSchoolList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("shorten") Boolean shorten, @Field("school_program_id") Integer schoolProgramId, @Field("is_other") Boolean isOther);

    @POST("student/get_study_tips/json")
    @FormUrlEncoded
    Single<Response<StudyTipsResponse>> getStudyTips(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId);

    @POST("parents/preset_worksheet/json")
    @FormUrlEncoded
    Single<Response<KotlinPresetWorksheetResponse>> presetWorksheet(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("type") int type);

    /**
     * The form key is spelled last_oW exactly, case included, while the Java parameter is lastOw.
     * total_group is a primitive int and always sent.
     */
    @POST("student/get_personalised_revision_groups/json")
    @FormUrlEncoded
    Single<Response<PersonalisedRevResponse>> getPersonalisedRevisionGroups(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("last_oW") String lastOw, @Field("last_group_date") String lastGroupDate, @Field("total_group") int totalGroup);

    @POST("user/update_status_nps_survey/json")
    @FormUrlEncoded
    Single<Response<StringResponse>> updateNpsSurveyStatus(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("action_type") int actionType);

    /**
     * The text parts are RequestBody objects sent as given, each with its own media type.
     * imagePart has no name in its annotation, which Retrofit allows only for MultipartBody.Part,
     * so its field name and file name come from how that Part was built.
     */
    @POST("student/upload_exam_image/json")
    @Multipart
    Single<Response<KotlinUploadImageResponse>> uploadExamImage(@Header("api-key") String apiKey, @Header("UID") String uid, @Part("student_id") RequestBody studentId, @Part("subject_id") RequestBody subjectId, @Part("student_exam_score_id") RequestBody studentExamScoreId, @Part("gcs") Boolean gcs, @Part MultipartBody.Part imagePart);

    @POST("student/delete_exam_image/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> deleteExamImage(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("exam_image_id") String examImageId, @Field("gcs") Boolean gcs);

    @POST("parents/exam_score_list/json")
    @FormUrlEncoded
    Single<Response<TopicsResponse>> getExamScoreList(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("gcs") Boolean gcs);

    /**
     * start_date and end_date are sent as given. question_list and all_question are primitive
     * booleans and always sent.
     */
    @POST("parents/detail_student_attempt/json")
    @FormUrlEncoded
    Single<Response<StudentReportResponse>> getDetailStudentAttempt(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("student_id") String studentId, @Field("subject_id") String subjectId, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("question_list") boolean questionList, @Field("all_question") boolean allQuestion);

    @POST("user/get_notification_setting/json")
    Single<Response<NotificationSettingResponse>> getNotificationSetting(@Header("api-key") String apiKey, @Header("UID") String uid);

    /**
     * No UID header is sent. user_type is an int here but a String in login, and both reach the
     * server as text.
     */
    @POST("user/forgot_password/json")
    @FormUrlEncoded
    Single<Response<MessageResponse>> forgotPassword(@Header("api-key") String apiKey, @Field("username") String username, @Field("user_type") int userType);

    /**
     * Both passwords travel as plain form fields in the request body.
     */
    @POST("user/change_password/json")
    @FormUrlEncoded
    Single<Response<BaseResponse>> changePassword(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    /**
     * all_subjects is boxed, so null omits it from the form instead of sending false.
     */
    @POST("parents/get_student_subject/json")
    @FormUrlEncoded
    Single<Response<SubjectListResponse>> getStudentSubjects(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("all_subjects") Boolean allSubjects);

    /**
     * return_url is a boxed Boolean, so null leaves it out of the body.
     */
    @POST("student/progress_report_view/json")
    @FormUrlEncoded
    Single<Response<WeeklyReportResponse>> getProgressReportView(@Header("api-key") String apiKey, @Header("UID") String uid, @Field("subject_id") String subjectId, @Field("student_id") String studentId, @Field("return_url") Boolean returnUrl);

    @POST("student/exam_type_list/json")
    Single<Response<DataListResponse2>> getExamTypeList(@Header("api-key") String apiKey, @Header("UID") String uid);
}
