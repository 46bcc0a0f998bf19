/*
 * Holds one teacher comment with its update date and the teacher's first and last name. Gson reads
 * it from JSON, and it is passed between Android components as a Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TeacherComment() : Parcelable {
    @SerializedName("comment_text")
    var commentText: String? = null
    @SerializedName("comment_date_updated")
    var commentDateUpdated: String? = null
    @SerializedName("teacher_first_name")
    var teacherFirstName: String? = null
    @SerializedName("teacher_last_name")
    var teacherLastName: String? = null

    /**
     * Reads the four strings in the exact order writeToParcel writes them. Any change to one side
     * needs the same change on the other.
     */
    constructor(parcel: Parcel) : this() {
        commentText = parcel.readString()
        commentDateUpdated = parcel.readString()
        teacherFirstName = parcel.readString()
        teacherLastName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentText)
        parcel.writeString(commentDateUpdated)
        parcel.writeString(teacherFirstName)
        parcel.writeString(teacherLastName)
    }

    /**
     * No special objects such as file descriptors are carried, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeacherComment> {
        override fun createFromParcel(parcel: Parcel): TeacherComment {
            return TeacherComment(parcel)
        }

        override fun newArray(size: Int): Array<TeacherComment?> {
            return arrayOfNulls(size)
        }
    }
}
