/*
 * Holds one flat row of study plan data, with week, topic and worksheet values side by side in 26
 * mutable fields, and moves it between Android components as a Parcelable. A row can be built
 * empty, from every field, or as a copy of another row. equals and hashCode both cover all 26
 * fields in declaration order. The private Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, so the two must be changed together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class StudyPlanWeekFlat : Parcelable {

    /**
     * Because CREATOR is the companion object, Android finds it as the static CREATOR field that
     * Parcelable requires. It builds rows only through the private Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<StudyPlanWeekFlat> {
        override fun createFromParcel(parcel: Parcel): StudyPlanWeekFlat {
            return StudyPlanWeekFlat(parcel)
        }

        override fun newArray(size: Int): Array<StudyPlanWeekFlat?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Written to and read from the parcel first, before weekId.
     */
    var type: Int = 0
    var weekId: String? = ""
    var weekOW: String? = ""
    var weekNumber: Int = 0
    var weekRange: String? = ""
    var weekCurrent: Boolean = false
    var weekTitle: String? = ""
    var weekContainGenie: Boolean = false
    var weekContainTopic: Boolean = false
    var weekRevisionId: String? = ""
    /**
     * A nullable Int, like topicSequence and worksheetState. All three go through writeValue and
     * readValue so that null survives parceling.
     */
    var studyPlanTopicId: Int? = 0
    var topicId: String? = ""
    var topicName: String? = ""
    var topicLevel: String? = ""
    var topicSequence: Int? = 0
    var worksheetId: String? = ""
    var worksheetName: String? = ""
    var worksheetBubble: String? = ""
    /**
     * The only Float field. equals compares it with compareTo, and the parcel stores it with
     * writeFloat.
     */
    var worksheetBubbleStudent: Float = 0F
    var worksheetMarkAwarded: String? = ""
    var worksheetMarkTotal: String? = ""
    var worksheetCompleted: String? = ""
    var worksheetState: Int? = 0
    var isWarningShow: Boolean = false
    var isDisabled: Boolean = false
    var isActive: Boolean = false

    /**
     * Leaves every field at its declared default of 0, empty string, false or 0F. The Parcel
     * constructor starts here and then overwrites each field.
     */
    constructor()

    /**
     * Assigns all 26 values in the order the fields are declared. Nullable parameters may be
     * passed as null.
     */
    constructor(
        type: Int, weekId: String?, weekOW: String?, weekNumber: Int, weekRange: String?,
        weekCurrent: Boolean, weekTitle: String?, weekContainGenie: Boolean, weekContainTopic: Boolean,
        weekRevisionId: String?, studyPlanTopicId: Int?, topicId: String?, topicName: String?,
        topicLevel: String?, topicSequence: Int?, worksheetId: String?,
        worksheetName: String?, worksheetBubble: String?, worksheetBubbleStudent: Float,
        worksheetMarkAwarded: String?, worksheetMarkTotal: String?, worksheetCompleted: String?,
        worksheetState: Int?, isWarningShow: Boolean, isDisabled: Boolean, isActive: Boolean
    ) : super() {
        this.type = type
        this.weekId = weekId
        this.weekOW = weekOW
        this.weekNumber = weekNumber
        this.weekRange = weekRange
        this.weekCurrent = weekCurrent
        this.weekTitle = weekTitle
        this.weekContainGenie = weekContainGenie
        this.weekContainTopic = weekContainTopic
        this.weekRevisionId = weekRevisionId
        this.studyPlanTopicId = studyPlanTopicId
        this.topicId = topicId
        this.topicName = topicName
        this.topicLevel = topicLevel
        this.topicSequence = topicSequence
        this.worksheetId = worksheetId
        this.worksheetName = worksheetName
        this.worksheetBubble = worksheetBubble
        this.worksheetBubbleStudent = worksheetBubbleStudent
        this.worksheetMarkAwarded = worksheetMarkAwarded
        this.worksheetMarkTotal = worksheetMarkTotal
        this.worksheetCompleted = worksheetCompleted
        this.worksheetState = worksheetState
        this.isWarningShow = isWarningShow
        this.isDisabled = isDisabled
        this.isActive = isActive
    }


    /**
     * Copies each field from copyObj. Every field is an Int, Float, Boolean, String or boxed Int,
     * all immutable, so later changes to the copy, such as setting isActive, leave copyObj
     * unchanged.
     */
    constructor(copyObj: StudyPlanWeekFlat) : super() {
        this.type = copyObj.type
        this.weekId = copyObj.weekId
        this.weekOW = copyObj.weekOW
        this.weekNumber = copyObj.weekNumber
        this.weekRange = copyObj.weekRange
        this.weekCurrent = copyObj.weekCurrent
        this.weekTitle = copyObj.weekTitle
        this.weekContainGenie = copyObj.weekContainGenie
        this.weekContainTopic = copyObj.weekContainTopic
        this.weekRevisionId = copyObj.weekRevisionId
        this.studyPlanTopicId = copyObj.studyPlanTopicId
        this.topicId = copyObj.topicId
        this.topicName = copyObj.topicName
        this.topicLevel = copyObj.topicLevel
        this.topicSequence = copyObj.topicSequence
        this.worksheetId = copyObj.worksheetId
        this.worksheetName = copyObj.worksheetName
        this.worksheetBubble = copyObj.worksheetBubble
        this.worksheetBubbleStudent = copyObj.worksheetBubbleStudent
        this.worksheetMarkAwarded = copyObj.worksheetMarkAwarded
        this.worksheetMarkTotal = copyObj.worksheetMarkTotal
        this.worksheetCompleted = copyObj.worksheetCompleted
        this.worksheetState = copyObj.worksheetState
        this.isWarningShow = copyObj.isWarningShow
        this.isDisabled = copyObj.isDisabled
        this.isActive = copyObj.isActive
    }

    /**
     * Checks all 26 fields in declaration order and returns false at the first difference. Two
     * rows that differ only in isActive are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StudyPlanWeekFlat) return false

        if (type != other.type) return false
        if (weekId != other.weekId) return false
        if (weekOW != other.weekOW) return false
        if (weekNumber != other.weekNumber) return false
        if (weekRange != other.weekRange) return false
        if (weekCurrent != other.weekCurrent) return false
        if (weekTitle != other.weekTitle) return false
        if (weekContainGenie != other.weekContainGenie) return false
        if (weekContainTopic != other.weekContainTopic) return false
        if (weekRevisionId != other.weekRevisionId) return false
        if (studyPlanTopicId != other.studyPlanTopicId) return false
        if (topicId != other.topicId) return false
        if (topicName != other.topicName) return false
        if (topicLevel != other.topicLevel) return false
        if (topicSequence != other.topicSequence) return false
        if (worksheetId != other.worksheetId) return false
        if (worksheetName != other.worksheetName) return false
        if (worksheetBubble != other.worksheetBubble) return false
        // The one field compared with compareTo instead of !=; a result of 0 counts as equal.
        if (worksheetBubbleStudent.compareTo(other.worksheetBubbleStudent) != 0) return false
        if (worksheetMarkAwarded != other.worksheetMarkAwarded) return false
        if (worksheetMarkTotal != other.worksheetMarkTotal) return false
        if (worksheetCompleted != other.worksheetCompleted) return false
        if (worksheetState != other.worksheetState) return false
        if (isWarningShow != other.isWarningShow) return false
        if (isDisabled != other.isDisabled) return false
        if (isActive != other.isActive) return false

        return true
    }

    /**
     * Folds the same 26 fields that equals checks, multiplying by 31 at each step, so equal rows
     * hash alike. Nullable fields hash to 0 through Kotlin's Any? extension. For example, with
     * type 2 and weekId null, the result is 2, then 31 * 2 + 0 = 62 before weekOW is added.
     */
    override fun hashCode(): Int {
        // booleans contribute 1 or 0
        var result = type.hashCode()
        result = 31 * result + weekId.hashCode()
        result = 31 * result + weekOW.hashCode()
        result = 31 * result + weekNumber.hashCode()
        result = 31 * result + weekRange.hashCode()
        result = 31 * result + (if (weekCurrent) 1 else 0)
        result = 31 * result + weekTitle.hashCode()
        result = 31 * result + (if (weekContainGenie) 1 else 0)
        result = 31 * result + (if (weekContainTopic) 1 else 0)
        result = 31 * result + weekRevisionId.hashCode()
        result = 31 * result + studyPlanTopicId.hashCode()
        result = 31 * result + topicId.hashCode()
        result = 31 * result + topicName.hashCode()
        result = 31 * result + topicLevel.hashCode()
        result = 31 * result + topicSequence.hashCode()
        result = 31 * result + worksheetId.hashCode()
        result = 31 * result + worksheetName.hashCode()
        result = 31 * result + worksheetBubble.hashCode()
        result = 31 * result + worksheetBubbleStudent.hashCode()
        result = 31 * result + worksheetMarkAwarded.hashCode()
        result = 31 * result + worksheetMarkTotal.hashCode()
        result = 31 * result + worksheetCompleted.hashCode()
        result = 31 * result + worksheetState.hashCode()
        result = 31 * result + (if (isWarningShow) 1 else 0)
        result = 31 * result + (if (isDisabled) 1 else 0)
        result = 31 * result + (if (isActive) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "StudyPlanWeekFlat(type=$type, weekId=$weekId, weekOW=$weekOW, weekNumber=$weekNumber, weekRange=$weekRange, weekCurrent=$weekCurrent, weekTitle=$weekTitle, weekContainGenie=$weekContainGenie, weekContainTopic=$weekContainTopic, weekRevisionId=$weekRevisionId, studyPlanTopicId=$studyPlanTopicId, topicId=$topicId, topicName=$topicName, topicLevel=$topicLevel, topicSequence=$topicSequence, worksheetId=$worksheetId, worksheetName=$worksheetName, worksheetBubble=$worksheetBubble, worksheetBubbleStudent=$worksheetBubbleStudent, worksheetMarkAwarded=$worksheetMarkAwarded, worksheetMarkTotal=$worksheetMarkTotal, worksheetCompleted=$worksheetCompleted, worksheetState=$worksheetState, isWarningShow=$isWarningShow, isDisabled=$isDisabled, isActive=$isActive)"
    }

    /**
     * Private, so a row leaves a parcel only through CREATOR. It reads 26 values in the order
     * writeToParcel writes them, and one value read out of place shifts every later one.
     */
    private constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        weekId = parcel.readString()
        weekOW = parcel.readString()
        weekNumber = parcel.readInt()
        weekRange = parcel.readString()
        // Each boolean is stored as one byte, and any nonzero byte reads as true.
        weekCurrent = parcel.readByte() != 0.toByte()
        weekTitle = parcel.readString()
        weekContainGenie = parcel.readByte() != 0.toByte()
        weekContainTopic = parcel.readByte() != 0.toByte()
        weekRevisionId = parcel.readString()
        // readValue returns the boxed value, or null when writeValue stored null. The as? Int cast
        // turns anything that is not an Int into null rather than throwing.
        studyPlanTopicId = parcel.readValue(Int::class.java.classLoader) as? Int
        topicId = parcel.readString()
        topicName = parcel.readString()
        topicLevel = parcel.readString()
        topicSequence = parcel.readValue(Int::class.java.classLoader) as? Int
        worksheetId = parcel.readString()
        worksheetName = parcel.readString()
        worksheetBubble = parcel.readString()
        worksheetBubbleStudent = parcel.readFloat()
        worksheetMarkAwarded = parcel.readString()
        worksheetMarkTotal = parcel.readString()
        worksheetCompleted = parcel.readString()
        // worksheetState takes the same nullable path as studyPlanTopicId.
        worksheetState = parcel.readValue(Int::class.java.classLoader) as? Int
        isWarningShow = parcel.readByte() != 0.toByte()
        isDisabled = parcel.readByte() != 0.toByte()
        // isActive is the last value read, which leaves the parcel position just past this row,
        // where any following object begins.
        isActive = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all 26 fields in declaration order and ignores flags. Adding a field means adding its
     * write here and its read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(weekId)
        parcel.writeString(weekOW)
        parcel.writeInt(weekNumber)
        parcel.writeString(weekRange)
        // Writes 1 for true and 0 for false; the Parcel constructor reads it back by comparing
        // with 0.
        parcel.writeByte(if (weekCurrent) 1 else 0)
        parcel.writeString(weekTitle)
        parcel.writeByte(if (weekContainGenie) 1 else 0)
        parcel.writeByte(if (weekContainTopic) 1 else 0)
        parcel.writeString(weekRevisionId)
        // writeValue stores a type tag before the value, so a null studyPlanTopicId is read back
        // as null, which writeInt could not express.
        parcel.writeValue(studyPlanTopicId)
        parcel.writeString(topicId)
        parcel.writeString(topicName)
        parcel.writeString(topicLevel)
        parcel.writeValue(topicSequence)
        parcel.writeString(worksheetId)
        parcel.writeString(worksheetName)
        parcel.writeString(worksheetBubble)
        parcel.writeFloat(worksheetBubbleStudent)
        parcel.writeString(worksheetMarkAwarded)
        parcel.writeString(worksheetMarkTotal)
        parcel.writeString(worksheetCompleted)
        // Uses the same tagged write as studyPlanTopicId, so a null state survives the round trip.
        parcel.writeValue(worksheetState)
        parcel.writeByte(if (isWarningShow) 1 else 0)
        parcel.writeByte(if (isDisabled) 1 else 0)
        parcel.writeByte(if (isActive) 1 else 0)
    }


}
