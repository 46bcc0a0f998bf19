// Stands in for the worksheet model the first commit names but lacks: a worksheet row of student/get_worksheet_list,
// also read back from the WORKSHEET_ENTITY table. Field names follow the callers; JSON keys follow the server's.
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** Parcelled as its own JSON, so intents carry every field the server sent. */
public class Worksheet implements Parcelable {
    /**
     * The creator reverses writeToParcel: the parcel holds a single string, the JSON of the whole
     * object, and each read parses it with a new Gson into a fresh Worksheet.
     */
    public static final Creator<Worksheet> CREATOR = new Creator<Worksheet>() {
        // Keys in the parcelled JSON are the @SerializedName names, so a parcel carries the
        // server's keys; default Gson leaves null fields out on write, and they come back null
        // here.
        @Override public Worksheet createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), Worksheet.class); }
        // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
        @Override public Worksheet[] newArray(int size) { return new Worksheet[size]; }
    };

    /**
     * Zero because only a string is written, with no file descriptors.
     */
    @Override public int describeContents() { return 0; }
    /**
     * Gson reads the private fields by reflection, not the getters, so the alias getters below add
     * nothing to the parcel; flags are ignored.
     */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    /**
     * Read and written under several names: getId, getWsId and getIdentifier, and setId and
     * setWsId, all reach this one field.
     */
    @SerializedName("worksheet_id")
    private String worksheetId;
    /**
     * The name is also returned by getTitle and getWorksheetName and can be set through
     * setWorksheetName.
     */
    @SerializedName("worksheet_name")
    private String name;
    /**
     * Ids are kept as strings, as the server sends them, with no parsing or checks.
     */
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("level_id")
    private String levelId;
    @SerializedName("topic_id")
    private String topicId;
    /**
     * Dates are kept as the server's strings; nothing in this class parses or checks their format.
     */
    @SerializedName("due_date")
    private String dueDate;
    @SerializedName("date_added")
    private String dateAdded;
    @SerializedName("date_update")
    private String dateUpdate;
    /**
     * Number fields are boxed, so a key missing from the JSON leaves null, and unboxing that into
     * an int throws a NullPointerException.
     */
    @SerializedName("status")
    private Integer status;
    /**
     * Kept as text; getBubbleLabel returns this same string.
     */
    @SerializedName("bubbly_reward")
    private String bubblyReward;
    @SerializedName("category")
    private String category;
    @SerializedName("preset")
    private Integer preset;
    @SerializedName("completed_status")
    private Integer completedStatus;
    @SerializedName("completed_date")
    private String completedDate;
    @SerializedName("state")
    private Integer state;
    @SerializedName("state_name")
    private String stateName;
    @SerializedName("progress")
    private Integer progress;
    /**
     * Also returned by getQuestionCount.
     */
    @SerializedName("total_question")
    private Integer totalQuestions;
    @SerializedName("total_answer")
    private String totalAnswer;
    /**
     * Marks are strings; getObtainedMarks and getTotalMarks parse markAwarded and totalMark into
     * integers, while getMarkLabel and getMarkTotal return the raw text.
     */
    @SerializedName("mark_awarded")
    private String markAwarded;
    @SerializedName("total_mark")
    private String totalMark;
    @SerializedName("answers_unmarked")
    private Integer answersUnmarked;
    @SerializedName("number_submission")
    private Integer numberSubmission;
    @SerializedName("total_assigned")
    private Integer totalAssigned;
    @SerializedName("total_completed")
    private Integer totalCompleted;
    @SerializedName("abused")
    private Integer abused;
    @SerializedName("last_assigned_date")
    private String lastAssignedDate;
    @SerializedName("type_set_date")
    private String typeSetDate;
    @SerializedName("duration")
    private String duration;
    @SerializedName("module_code")
    private String moduleCode;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("recommended_lesson_title")
    private String recommendedLessonTitle;
    @SerializedName("with_question_progress")
    private Integer withQuestionProgress;
    @SerializedName("home_assignment_url")
    private String homeAssignmentUrl;
    /**
     * A primitive, unlike the number fields: a missing key leaves false, never null.
     */
    @SerializedName("is_highlight_complete")
    private boolean isHighlightComplete;
    @SerializedName("priority")
    private Integer priority;
    /**
     * Filled from a JSON array of strings; a missing key leaves null rather than an empty list.
     */
    @SerializedName("topic_ids")
    private java.util.List<String> topicIds;
    /**
     * Also returned by getKind.
     */
    @SerializedName("type")
    private Integer type;
    @SerializedName("edit_flag")
    private Integer editFlag;
    @SerializedName("review_status")
    private Integer reviewStatus;
    /**
     * The Java names drop the access prefix of the JSON keys, so callers reach these as
     * getStartDate and getEndDate.
     */
    @SerializedName("access_start_date")
    private String startDate;
    @SerializedName("access_end_date")
    private String endDate;
    /**
     * Question tallies are taken as sent; nothing here checks that they add up to totalQuestions.
     */
    @SerializedName("answer_question_number")
    private Integer answeredCount;
    @SerializedName("correct_answer_number")
    private Integer correctCount;
    @SerializedName("wrong_answer_number")
    private Integer wrongCount;
    @SerializedName("unattempted_question_number")
    private Integer unattemptedCount;
    /**
     * These flags are integers stored as sent; this class gives their values no meaning.
     */
    @SerializedName("hide_solution")
    private Integer hideSolution;
    @SerializedName("hide_explanation")
    private Integer hideExplanation;
    @SerializedName("parent")
    private Integer parent;
    @SerializedName("attempts")
    private Integer attempts;
    @SerializedName("solution_mode")
    private Integer solutionMode;
    @SerializedName("max_marks")
    private Integer maxMarks;
    @SerializedName("count")
    private Integer count;
    @SerializedName("display_mode")
    private Integer displayMode;

    /**
     * Plain accessors with no checks: setters accept null and any value, and getters return the
     * field as it is.
     */
    public String getWorksheetId() { return worksheetId; }
    public void setWorksheetId(String v) { worksheetId = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String v) { subjectId = v; }
    public String getStudentId() { return studentId; }
    public void setStudentId(String v) { studentId = v; }
    public String getLevelId() { return levelId; }
    public void setLevelId(String v) { levelId = v; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String v) { topicId = v; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String v) { dueDate = v; }
    public String getDateAdded() { return dateAdded; }
    public void setDateAdded(String v) { dateAdded = v; }
    public String getDateUpdate() { return dateUpdate; }
    public void setDateUpdate(String v) { dateUpdate = v; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer v) { status = v; }
    public String getBubblyReward() { return bubblyReward; }
    public void setBubblyReward(String v) { bubblyReward = v; }
    public String getCategory() { return category; }
    public void setCategory(String v) { category = v; }
    public Integer getPreset() { return preset; }
    public void setPreset(Integer v) { preset = v; }
    public Integer getCompletedStatus() { return completedStatus; }
    public void setCompletedStatus(Integer v) { completedStatus = v; }
    public String getCompletedDate() { return completedDate; }
    public void setCompletedDate(String v) { completedDate = v; }
    public Integer getState() { return state; }
    public void setState(Integer v) { state = v; }
    public String getStateName() { return stateName; }
    public void setStateName(String v) { stateName = v; }
    public Integer getProgress() { return progress; }
    public void setProgress(Integer v) { progress = v; }
    public Integer getTotalQuestions() { return totalQuestions; }
    public void setTotalQuestions(Integer v) { totalQuestions = v; }
    public String getTotalAnswer() { return totalAnswer; }
    public void setTotalAnswer(String v) { totalAnswer = v; }
    public String getMarkAwarded() { return markAwarded; }
    public void setMarkAwarded(String v) { markAwarded = v; }
    public String getTotalMark() { return totalMark; }
    public void setTotalMark(String v) { totalMark = v; }
    public Integer getAnswersUnmarked() { return answersUnmarked; }
    public void setAnswersUnmarked(Integer v) { answersUnmarked = v; }
    public Integer getNumberSubmission() { return numberSubmission; }
    public void setNumberSubmission(Integer v) { numberSubmission = v; }
    public Integer getTotalAssigned() { return totalAssigned; }
    public void setTotalAssigned(Integer v) { totalAssigned = v; }
    public Integer getTotalCompleted() { return totalCompleted; }
    public void setTotalCompleted(Integer v) { totalCompleted = v; }
    public Integer getAbused() { return abused; }
    public void setAbused(Integer v) { abused = v; }
    public String getLastAssignedDate() { return lastAssignedDate; }
    public void setLastAssignedDate(String v) { lastAssignedDate = v; }
    public String getTypeSetDate() { return typeSetDate; }
    public void setTypeSetDate(String v) { typeSetDate = v; }
    public String getDuration() { return duration; }
    public void setDuration(String v) { duration = v; }
    public String getModuleCode() { return moduleCode; }
    public void setModuleCode(String v) { moduleCode = v; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String v) { imageUrl = v; }
    public String getRecommendedLessonTitle() { return recommendedLessonTitle; }
    public void setRecommendedLessonTitle(String v) { recommendedLessonTitle = v; }
    public Integer getWithQuestionProgress() { return withQuestionProgress; }
    public void setWithQuestionProgress(Integer v) { withQuestionProgress = v; }
    public String getHomeAssignmentUrl() { return homeAssignmentUrl; }
    public void setHomeAssignmentUrl(String v) { homeAssignmentUrl = v; }
    /**
     * The boolean's getter keeps the is form and its setter drops it; Gson still writes and reads
     * the field by its own key.
     */
    public boolean isHighlightComplete() { return isHighlightComplete; }
    public void setHighlightComplete(boolean v) { isHighlightComplete = v; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer v) { priority = v; }
    /**
     * Returns the held list itself, so changes made through it change this worksheet.
     */
    public java.util.List<String> getTopicIds() { return topicIds; }
    public void setTopicIds(java.util.List<String> v) { topicIds = v; }
    public Integer getType() { return type; }
    public void setType(Integer v) { type = v; }
    public Integer getEditFlag() { return editFlag; }
    public void setEditFlag(Integer v) { editFlag = v; }
    public Integer getReviewStatus() { return reviewStatus; }
    public void setReviewStatus(Integer v) { reviewStatus = v; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String v) { startDate = v; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String v) { endDate = v; }
    public Integer getAnsweredCount() { return answeredCount; }
    public void setAnsweredCount(Integer v) { answeredCount = v; }
    public Integer getCorrectCount() { return correctCount; }
    public void setCorrectCount(Integer v) { correctCount = v; }
    public Integer getWrongCount() { return wrongCount; }
    public void setWrongCount(Integer v) { wrongCount = v; }
    public Integer getUnattemptedCount() { return unattemptedCount; }
    public void setUnattemptedCount(Integer v) { unattemptedCount = v; }
    public Integer getHideSolution() { return hideSolution; }
    public void setHideSolution(Integer v) { hideSolution = v; }
    public Integer getHideExplanation() { return hideExplanation; }
    public void setHideExplanation(Integer v) { hideExplanation = v; }
    public Integer getParent() { return parent; }
    public void setParent(Integer v) { parent = v; }
    public Integer getAttempts() { return attempts; }
    public void setAttempts(Integer v) { attempts = v; }
    public Integer getSolutionMode() { return solutionMode; }
    public void setSolutionMode(Integer v) { solutionMode = v; }
    public Integer getMaxMarks() { return maxMarks; }
    public void setMaxMarks(Integer v) { maxMarks = v; }
    public Integer getCount() { return count; }
    public void setCount(Integer v) { count = v; }
    public Integer getDisplayMode() { return displayMode; }
    public void setDisplayMode(Integer v) { displayMode = v; }

    // Names some callers use for the same fields
    public String getTitle() { return name; }
    /**
     * These aliases share fields with the accessors above, so a value written through one name is
     * read back through the others.
     */
    public String getWorksheetName() { return name; }
    public void setWorksheetName(String v) { name = v; }
    /**
     * The type field under another name.
     */
    public Integer getKind() { return type; }
    public String getMarkLabel() { return markAwarded; }
    public String getBubbleLabel() { return bubblyReward; }
    public Integer getQuestionCount() { return totalQuestions; }
    /**
     * Parses markAwarded through toInt, so " 7 " gives 7 and "7.5" gives null.
     */
    public Integer getObtainedMarks() { return toInt(markAwarded); }
    /**
     * Same parsing on totalMark: "20" gives 20.
     */
    public Integer getTotalMarks() { return toInt(totalMark); }
    /**
     * Raw text of totalMark; after setMarkTotal("abc"), getTotalMarks returns null.
     */
    public String getMarkTotal() { return totalMark; }
    public void setMarkTotal(String v) { totalMark = v; }
    /**
     * Three more names for worksheetId; getIdentifier has no matching setter.
     */
    public String getId() { return worksheetId; }
    public void setId(String v) { worksheetId = v; }
    public String getWsId() { return worksheetId; }
    public void setWsId(String v) { worksheetId = v; }
    public String getIdentifier() { return worksheetId; }

    /**
     * Trims, then parses as a whole base-10 int; null input, non-digits or a value past
     * Integer.MAX_VALUE, such as "2147483648", yield null instead of an exception.
     */
    private static Integer toInt(String v) {
        try { return v == null ? null : Integer.valueOf(v.trim()); } catch (NumberFormatException e) { return null; }
    }
}
