/*
 * Holds a study plan response parsed by Gson from JSON keys such as "study_plan_id" and "data",
 * and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel share one layout that must stay in step: three strings, then three nullable Ints
 * each behind a presence flag, then the reset flag as an Int, then an optional list of
 * StudyPlanWeek written by each week's own writeToParcel. Equality and hashing cover all eight
 * properties.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudyPlanDetailResponse : BaseResponse, Parcelable {

    @SerializedName("study_plan_id")
    var studyPlanId: String? = ""

    @SerializedName("start_date")
    var startDate: String? = ""

    @SerializedName("end_date")
    var endDate: String? = ""

    @SerializedName("goal_score")
    var goalScore: Int? = 0

    @SerializedName("max_goal_score")
    var maxGoalScore: Int? = 0

    /**
     * The JSON key "exam_type" fills the property named quarter. Renaming the property keeps the
     * mapping, but changing the annotation breaks it.
     */
    @SerializedName("exam_type")
    var quarter: Int? = 0

    @SerializedName("reset_score")
    var reset_score: Boolean = false

    @SerializedName("data")
    var data: ArrayList<StudyPlanWeek>? = arrayListOf()

    /**
     * Delegates to the full constructor with empty strings, zeros, false and an empty list, so the
     * Parcel constructor starts from these defaults before it overwrites them.
     */
    constructor() : this("", "", "", 0, 0, 0, false, arrayListOf())

    constructor(
        studyPlanId: String?,
        startDate: String?,
        endDate: String?,
        goalScore: Int?,
        maxGoalScore: Int?,
        quarter: Int?,
        reset_score: Boolean,
        data: ArrayList<StudyPlanWeek>?
    ) : super() {
        this.studyPlanId = studyPlanId
        this.startDate = startDate
        this.endDate = endDate
        this.goalScore = goalScore
        this.maxGoalScore = maxGoalScore
        this.quarter = quarter
        this.reset_score = reset_score
        this.data = data
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StudyPlanDetailResponse) return false

        if (studyPlanId != other.studyPlanId) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (goalScore != other.goalScore) return false
        if (maxGoalScore != other.maxGoalScore) return false
        if (quarter != other.quarter) return false
        if (reset_score != other.reset_score) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        // Calls hashCode on nullable values through Kotlin's Any? extension, which yields 0 for
        // null, so null properties hash without throwing.
        var result = studyPlanId.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + goalScore.hashCode()
        result = 31 * result + maxGoalScore.hashCode()
        result = 31 * result + quarter.hashCode()
        // booleans contribute 1 or 0
        result = 31 * result + (if (reset_score) 1 else 0)
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "StudyPlanDetailNewResponse(studyPlanId=$studyPlanId, startDate=$startDate, endDate=$endDate, goalScore=$goalScore, maxGoalScore=$maxGoalScore, quarter=$quarter, reset_score=$reset_score, data=$data)"
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        studyPlanId = parcel.readString()
        startDate = parcel.readString()
        endDate = parcel.readString()
        // The first readInt is the presence flag, and the value itself is read only when the flag
        // is nonzero. For example, flag 1 followed by 85 gives 85, and flag 0 gives null with
        // nothing more consumed.
        goalScore = if (parcel.readInt() != 0) parcel.readInt() else null
        maxGoalScore = if (parcel.readInt() != 0) parcel.readInt() else null
        quarter = if (parcel.readInt() != 0) parcel.readInt() else null
        reset_score = parcel.readInt() != 0
        // The layout is flag, then count, then that many weeks. A count of 0 yields an empty list,
        // which is distinct from the null produced by flag 0.
        if (parcel.readInt() != 0) {
            var dataSize = parcel.readInt()
            data = arrayListOf()
            while (dataSize!= 0){
                // Each week consumes its own bytes through StudyPlanWeek.CREATOR, so that creator
                // must read exactly what StudyPlanWeek.writeToParcel writes.
                data!!.add(StudyPlanWeek.CREATOR.createFromParcel(parcel))
                dataSize--
            }
        } else {
            data = null
        }

    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(studyPlanId)
        parcel.writeString(startDate)
        parcel.writeString(endDate)

        if (goalScore != null) {
            parcel.writeInt(1)
            parcel.writeInt(goalScore!!)
        } else {
            parcel.writeInt(0)
        }

        if (maxGoalScore != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxGoalScore!!)
        } else {
            parcel.writeInt(0)
        }

        if (quarter != null) {
            parcel.writeInt(1)
            parcel.writeInt(quarter!!)
        } else {
            parcel.writeInt(0)
        }

        // Written as an Int, matching the readInt in the Parcel constructor.
        parcel.writeInt(if (reset_score) 1 else 0)

        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data!!.size)
            for (d in data!!) d.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<StudyPlanDetailResponse> {
        override fun createFromParcel(parcel: Parcel): StudyPlanDetailResponse {
            return StudyPlanDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<StudyPlanDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
