/*
 * Holds one exam result as Gson-mapped strings plus its image list and topic ids, and copies
 * itself through an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the platform when a record is
 * rebuilt.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExamRecord() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("student_id")
    var studentId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("subject")
    var subject: String? = null

    @SerializedName("level")
    var level: String? = null

    @SerializedName("exam_name")
    var examName: String? = null

    @SerializedName("exam_date")
    var examDate: String? = null

    @SerializedName("marks")
    var marks: String? = null

    @SerializedName("max_marks")
    var maxMarks: String? = null

    @SerializedName("remarks")
    var remarks: String? = null

    @SerializedName("approved")
    var approved: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("create_date")
    var createDate: String? = null

    /**
     * Each element is parcelled through ImageItem's own writeToParcel and CREATOR.
     */
    @SerializedName("image_files")
    var imageFiles: List<ImageItem>? = null

    @SerializedName("topic_ids")
    var topicIds: List<String>? = null

    /**
     * Reads positionally: adding, removing or reordering a field here without the same change in
     * writeToParcel shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        studentId = parcel.readString()
        name = parcel.readString()
        lastName = parcel.readString()
        subject = parcel.readString()
        level = parcel.readString()
        examName = parcel.readString()
        examDate = parcel.readString()
        marks = parcel.readString()
        maxMarks = parcel.readString()
        remarks = parcel.readString()
        approved = parcel.readString()
        status = parcel.readString()
        createDate = parcel.readString()
        // Passing ImageItem uses its companion as the creator; a list written as null comes back
        // null, and an empty one comes back empty.
        imageFiles = parcel.createTypedArrayList(ImageItem)
        topicIds = parcel.createStringArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(studentId)
        dest.writeString(name)
        dest.writeString(lastName)
        dest.writeString(subject)
        dest.writeString(level)
        dest.writeString(examName)
        dest.writeString(examDate)
        dest.writeString(marks)
        dest.writeString(maxMarks)
        dest.writeString(remarks)
        dest.writeString(approved)
        dest.writeString(status)
        dest.writeString(createDate)
        dest.writeTypedList(imageFiles)
        dest.writeStringList(topicIds)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field the Android Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExamRecord> {
            override fun createFromParcel(parcel: Parcel): ExamRecord {
                return ExamRecord(parcel)
            }

            // Only allocates the array; slots stay null until filled.
            override fun newArray(size: Int): Array<ExamRecord?> {
                return arrayOfNulls(size)
            }
        }
    }
}
