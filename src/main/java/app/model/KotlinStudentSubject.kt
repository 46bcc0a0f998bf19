/*
 * Holds one student's subject record, filled by Gson from snake_case JSON keys, and lets Android
 * carry it between components in a Parcel. writeToParcel writes the twelve fields in declaration
 * order. StudentSubjectCreator reads them back in that same order and is reached through the
 * static CREATOR field. The two sequences must stay in step, so adding or moving a field means
 * editing both. The no-argument constructor sets every string to empty and bubbleValue to 0.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Represents subject info for a student.
 */
data class StudentSubject(
    @SerializedName("student_id") var studentId: String?,
    @SerializedName("student_name") var studentName: String?,
    @SerializedName("level_id") var levelId: String?,
    @SerializedName("subject_id") var subjectId: String?,
    @SerializedName("subject_code") var subjectCode: String?,
    @SerializedName("subject_name") var subjectName: String?,
    @SerializedName("color") var color: String?,
    @SerializedName("date_created") var dateCreated: String?,
    @SerializedName("gender") var gender: String?,
    @SerializedName("bubble_value") var bubbleValue: Int?,
    @SerializedName("school_id") var schoolId: String?,
    @SerializedName("school_name") var schoolName: String?
) : Parcelable {

    // secondary constructor to provide defaults where appropriate
    constructor() : this(
        studentId = "",
        studentName = "",
        levelId = "",
        subjectId = "",
        subjectCode = "",
        subjectName = "",
        color = "",
        dateCreated = "",
        gender = "",
        bubbleValue = 0,
        schoolId = "",
        schoolName = ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(studentId)
        dest.writeString(studentName)
        dest.writeString(levelId)
        dest.writeString(subjectId)
        dest.writeString(subjectCode)
        dest.writeString(subjectName)
        dest.writeString(color)
        dest.writeString(dateCreated)
        dest.writeString(gender)
        // Parcel has no writer for a nullable Int, so a presence flag goes first and the value
        // follows only when present. For example, null writes just 0, while 5 writes 1 and then 5.
        if (bubbleValue != null) {
            dest.writeInt(1)
            dest.writeInt(bubbleValue!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(schoolId)
        dest.writeString(schoolName)
    }

    override fun describeContents(): Int = 0

    class StudentSubjectCreator : Parcelable.Creator<StudentSubject> {
        override fun createFromParcel(parcel: Parcel): StudentSubject {
            // read in same order as written
            val studentId = parcel.readString()
            val studentName = parcel.readString()
            val levelId = parcel.readString()
            val subjectId = parcel.readString()
            val subjectCode = parcel.readString()
            val subjectName = parcel.readString()
            val color = parcel.readString()
            val dateCreated = parcel.readString()
            val gender = parcel.readString()
            val bubbleFlag = parcel.readInt()
            // This mirrors the flag from writeToParcel. A zero flag means no int follows, so
            // reading one anyway would shift schoolId and schoolName onto the wrong data.
            val bubbleValue = if (bubbleFlag != 0) parcel.readInt() else null
            val schoolId = parcel.readString()
            val schoolName = parcel.readString()

            return StudentSubject(
                studentId,
                studentName,
                levelId,
                subjectId,
                subjectCode,
                subjectName,
                color,
                dateCreated,
                gender,
                bubbleValue,
                schoolId,
                schoolName
            )
        }

        override fun newArray(size: Int): Array<StudentSubject?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentSubject> = StudentSubjectCreator()
    }

}
