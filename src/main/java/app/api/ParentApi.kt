/*
 * Declares the Retrofit endpoints the app calls for parent accounts, notifications, worksheets,
 * profile data and feedback. Every method is a POST that carries the api-key and UID headers,
 * sends its other arguments as form fields or multipart parts, and returns a Call, so nothing is
 * sent until the caller executes or enqueues it. The Retrofit instance built from this interface
 * supplies the base URL and the converter that turns each JSON reply into the declared response
 * model.
 */
package app.api

import app.model.AbTypeResponse
import app.model.BaseResponse
import app.model.ContentResponse
import app.model.NotificationSettingResponse
import app.model.SimpleResponse
import app.model.StudentListResponse
import app.model.SubjectDataResponse
import app.model.SubjectListResponse
import app.model.TopicListResponse
import app.model.WorksheetResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ParentApi {

    @POST("parents/assign_bubble_history/json")
    fun getAssignBubbleHistory(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String
    ): Call<StudentListResponse>

    /**
     * No body is posted, so the two headers alone identify whose settings are returned.
     */
    @POST("user/get_notification_setting/json")
    fun getNotificationSetting(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String
    ): Call<NotificationSettingResponse?>

    /**
     * The three Ints are written as decimal strings into the url-encoded body.
     */
    @FormUrlEncoded
    @POST("user/set_notification_setting/json")
    fun setNotificationSetting(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String,
        @Field("notif_type") notifType: Int,
        @Field("notif_channel") notifChannel: Int,
        @Field("notif_status") notifStatus: Int
    ): Call<BaseResponse?>

    /**
     * Retrofit leaves out a Field whose value is null, so a null itemId posts only load_limit,
     * while a non-null one is sent as older_id.
     */
    @FormUrlEncoded
    @POST("user/get_notifications/json")
    fun getNotifications(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String,
        @Field("load_limit") loadLimit: Int,
        @Field("older_id") itemId: String?
    ): Call<TopicListResponse?>

    /**
     * A null allSubjects drops all_subjects from the form entirely, while true or false are posted
     * as the strings "true" and "false".
     */
    @FormUrlEncoded
    @POST("parents/get_student_subject/json")
    fun getStudentSubjects(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String,
        @Field("all_subjects") allSubjects: Boolean?
    ): Call<SubjectListResponse?>

    @FormUrlEncoded
    @POST("user/send_boost/json")
    fun sendBoost(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String,
        @Field("notification_id") notificationId: String?
    ): Call<BaseResponse?>

    @FormUrlEncoded
    @POST("parents/assign_bubble/json")
    fun assignBubble(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("student_id") studentId: String,
        @Field("bubble_value") bubbleValue: Int
    ): Call<ContentResponse>

    @FormUrlEncoded
    @POST("user/change_password/json")
    fun changePassword(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String
    ): Call<BaseResponse>

    @FormUrlEncoded
    @POST("worksheet/change_name/json")
    fun changeWorksheetName(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("student_id") studentId: String,
        @Field("worksheet_id") worksheetId: String,
        @Field("worksheet_name") workName: String
    ): Call<BaseResponse>

    @FormUrlEncoded
    @POST("user/change_profile_data/json")
    fun changeProfileData(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("contact") contact: String,
        @Field("email_address") email: String
    ): Call<BaseResponse>

    @POST("user/get_detail/json")
    fun getDetail(
        @Header("api-key") apiKey: String,
        @Header("UID") uid: String
    ): Call<SubjectDataResponse>

    /**
     * lastUpdate and arrayId are dropped from the form when null, while shorten and show_delete
     * are always posted as true or false.
     */
    @FormUrlEncoded
    @POST("student/get_worksheet_list/json")
    fun getWorksheetList(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("subject_id") subjectId: String,
        @Field("student_id") studentId: String,
        @Field("last_update") lastUpdate: String?,
        @Field("array_update") arrayId: String?,
        @Field("shorten") shoreten: Boolean,
        @Field("show_delete") showDelete: Boolean
    ): Call<WorksheetResponse>

    /**
     * The header is spelled in lower case here, which still reaches the server as the same header
     * as UID because HTTP header names are case-insensitive.
     */
    @FormUrlEncoded
    @POST("user/get_ab_groups/json")
    fun getAbGroups(
        @Header("api-key") apiKey: String, @Header("uid") uid: String,
        @Field("student_id") studentId: String
    ): Call<AbTypeResponse>

    @FormUrlEncoded
    @POST("user/logout/json")
    fun logout(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("device_id") deviceId: String,
        @Field("device_unique_id") deviceUniqueId: String,
        @Field("server") serverType: String
    ): Call<SimpleResponse?>

    /**
     * Uses multipart rather than form encoding so that files can travel with the text.
     * app_version, message and device_info go as named parts built from RequestBody. Each element
     * of attachmentParts is added as its own part, carrying its own name and headers, and a null
     * list adds no attachment parts.
     */
    @Multipart
    @POST("misc/submit_feedback/json")
    fun submitFeedback(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Part("app_version")
        appVersion: RequestBody,
        @Part("message")
        message: RequestBody,
        @Part
        attachmentParts: List<MultipartBody.Part?>?,
        @Part("device_info") deviceInfo: RequestBody
    ): Call<BaseResponse?>

    @FormUrlEncoded
    @POST("worksheet/change_due_date/json")
    fun changeDueDate(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("student_id") studentId: String,
        @Field("worksheet_id") worksheetId: String,
        @Field("due_date") dueDate: String
    ): Call<BaseResponse?>

    /**
     * Posts the same three fields as changeDueDate, so the reopened worksheet gets its new due
     * date in the same request.
     */
    @FormUrlEncoded
    @POST("worksheet/re_open/json")
    fun reopenWorksheet(
        @Header("api-key") apiKey: String, @Header("UID") uid: String,
        @Field("student_id") studentId: String,
        @Field("worksheet_id") worksheetId: String,
        @Field("due_date") dueDate: String
    ): Call<BaseResponse?>
}
