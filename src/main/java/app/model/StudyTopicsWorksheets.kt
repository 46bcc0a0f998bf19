/*
 * A Parcelable holder for two worksheet lists that Gson reads from the "study_topics" and
 * "my_worksheets" keys. writeToParcel writes each list as a block, and the CREATOR reads the
 * blocks back in the same order to rebuild the object. A null list stays null after the round
 * trip, and an empty list stays empty.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudyTopicsWorksheets(
    @SerializedName("study_topics") var studyTopics: ArrayList<StudyWorksheet>? = arrayListOf(),
    @SerializedName("my_worksheets") var myWorksheets: ArrayList<StudyWorksheet>? = arrayListOf()
) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Block layout: the flag 1, then the size, then each item through writeParcelable; a null
        // list writes only the flag 0.
        studyTopics?.apply {
            dest.writeInt(1)

            dest.writeInt(size)
            for (item in this) {
                dest.writeParcelable(item, flags)
            }
        } ?: dest.writeInt(0)

        // Must come after the first block, because createFromParcel reads the blocks in this
        // order.
        myWorksheets?.apply {
            dest.writeInt(1)

            dest.writeInt(size)
            for (item in this) {
                dest.writeParcelable(item, flags)
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<StudyTopicsWorksheets> {
        override fun createFromParcel(parcel: Parcel): StudyTopicsWorksheets {
            var parcelableObjectsArray: ArrayList<StudyWorksheet>? = null
            // A nonzero flag means a list follows; zero leaves the list null.
            if (parcel.readInt() != 0) {
                parcelableObjectsArray = arrayListOf()
                var length = parcel.readInt()
                // Counts down from the stored size, so a size of 3 reads exactly three items.
                while (length != 0) {
                    parcelableObjectsArray.add(
                        parcel.readParcelable(
                            StudyTopicsWorksheets::
                            class.java.classLoader
                        )
                    )
                    length--
                }
            }

            var objectsArray: ArrayList<StudyWorksheet>? = null
            if (parcel.readInt() != 0) {
                objectsArray = arrayListOf()
                var length = parcel.readInt()
                while (length != 0) {
                    objectsArray.add(
                        parcel.readParcelable(
                            StudyTopicsWorksheets::
                            class.java.classLoader
                        )
                    )
                    length--
                }
            }

            // The first block read becomes studyTopics and the second becomes myWorksheets, in
            // write order.
            return StudyTopicsWorksheets(parcelableObjectsArray, objectsArray)
        }

        override fun newArray(size: Int): Array<StudyTopicsWorksheets?> {
            return arrayOfNulls(size)
        }
    }
}
