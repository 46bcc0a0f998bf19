/*
 * Bundles everything about one question as Gson fields and makes the whole object graph
 * Parcelable. It covers the part detail, structure, solution options, statistics, answer data,
 * images, topics, teacher comments and full-question parts. writeToParcel and the Parcel
 * constructor handle the ten fields in one fixed order. Each read must use the call that matches
 * its write at the same position: writeParcelable with readParcelable, writeTypedList with
 * createTypedArrayList, and writeValue with readValue. PartDetail and QuestionStructure are nested
 * Parcelables that keep the same pairing, and each has its own CREATOR.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Represents a question and its parts.
 */
class QuestionDetail : Parcelable {

    @SerializedName("detail") var detail: PartDetail? = null
    @SerializedName("question_structure") var questionStructure: QuestionStructure? = null
    @SerializedName("solution_structure") var solutionStructure: List<AnswerOption>? = null
    @SerializedName("correctness_statistic") var correctnessStatistic: QuizResult? = null
    @SerializedName("answer_structure") var answerStructure: String? = null
    @SerializedName("image_answer_structure") var imageAnswerStructure: List<TopicImage>? = null
    @SerializedName("topic") var topic: ArrayList<TopicItem>? = null
    @SerializedName("teacher_comment") var teacherComment: List<TeacherComment>? = null
    @SerializedName("full_question") var fullQuestion: ArrayList<PartInfo>? = null
    @SerializedName("answer_detail") var answerDetail: AnswerStatus? = null

    constructor()

    // restore from Parcel
    constructor(parcel: Parcel) : this() {
        // readParcelable needs a class loader that can load the nested class, so each read passes
        // the loader of the expected type. It returns null when writeParcelable was given null.
        detail = parcel.readParcelable(PartDetail::class.java.classLoader)
        questionStructure = parcel.readParcelable(QuestionStructure::class.java.classLoader)
        // createTypedArrayList reads the element count written by writeTypedList and builds each
        // element with the given CREATOR. A list written as null comes back as null.
        solutionStructure = parcel.createTypedArrayList(AnswerOption.CREATOR)
        correctnessStatistic = parcel.readParcelable(QuizResult::class.java.classLoader)
        answerStructure = parcel.readString()
        imageAnswerStructure = parcel.createTypedArrayList(TopicImage.CREATOR)
        topic = parcel.createTypedArrayList(TopicItem.CREATOR)
        teacherComment = parcel.createTypedArrayList(TeacherComment.CREATOR)
        fullQuestion = parcel.createTypedArrayList(PartInfo.CREATOR)
        // readValue returns an untyped value, so the safe cast leaves answerDetail null when the
        // stored value is null or not an AnswerStatus.
        answerDetail = parcel.readValue(AnswerStatus::class.java.classLoader) as? AnswerStatus
    }


    /**
     * Part detail of a question
     */
    class PartDetail : Parcelable {
        @SerializedName("part_id") var partId: String? = ""
        @SerializedName("worksheet_id") var worksheetId: String? = ""
        @SerializedName("submitted") var submitted: Boolean = false
        @SerializedName("PSLE") var psle: String? = ""

        constructor()

        // restore from Parcel
        constructor(parcel: Parcel) {
            // readString can return null; the elvis fallbacks keep these fields empty rather than
            // null after a restore, matching their declared defaults.
            partId = parcel.readString() ?: ""
            worksheetId = parcel.readString() ?: ""
            // The Boolean travels as a byte, 1 for true and 0 for false. Any non-zero byte reads
            // back as true.
            submitted = parcel.readByte() != 0.toByte()
            psle = parcel.readString() ?: ""
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(partId)
            dest.writeString(worksheetId)
            dest.writeByte(if (submitted) 1.toByte() else 0.toByte())
            dest.writeString(psle)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PartDetail> = object : Parcelable.Creator<PartDetail> {
                override fun createFromParcel(parcel: Parcel): PartDetail = PartDetail(parcel)
                override fun newArray(size: Int): Array<PartDetail?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Question structure of a part
     */
    class QuestionStructure : Parcelable {
        @SerializedName("part_id") var partId: String? = null
        @SerializedName("section_id") var sectionId: Int? = null
        @SerializedName("items") var items: List<QuestionPart>? = null

        constructor()

        constructor(parcel: Parcel) {
            partId = parcel.readString()
            // sectionId is written with writeValue so that a null survives the round trip, and the
            // safe cast restores it as Int or null.
            sectionId = parcel.readValue(Int::class.java.classLoader) as? Int
            // readList fills the new mutable list in place. A list that was null when written
            // comes back as an empty list, not null.
            items = mutableListOf<QuestionPart>().also { parcel.readList(it, QuestionPart::class.java.classLoader) }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(partId)
            dest.writeValue(sectionId)
            // writeList writes each element with writeValue, so every QuestionPart must be of a
            // type Parcel can write.
            dest.writeList(items)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<QuestionStructure> = object : Parcelable.Creator<QuestionStructure> {
                override fun createFromParcel(parcel: Parcel): QuestionStructure = QuestionStructure(parcel)
                override fun newArray(size: Int): Array<QuestionStructure?> = arrayOfNulls(size)
            }
        }
    }

    // Parcelable implementation for QuestionDetail
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This write order is the read order used by the Parcel constructor. Changing one without
        // the other corrupts every field after the change.
        dest.writeParcelable(detail, flags)
        dest.writeParcelable(questionStructure, flags)
        dest.writeTypedList(solutionStructure)
        dest.writeParcelable(correctnessStatistic, flags)
        dest.writeString(answerStructure)
        dest.writeTypedList(imageAnswerStructure)
        dest.writeTypedList(topic)
        dest.writeTypedList(teacherComment)
        dest.writeTypedList(fullQuestion)
        // answerDetail uses writeValue rather than writeParcelable, so the constructor must read
        // it with readValue in this last position.
        dest.writeValue(answerDetail)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionDetail> = object : Parcelable.Creator<QuestionDetail> {
            override fun createFromParcel(parcel: Parcel): QuestionDetail = QuestionDetail(parcel)
            override fun newArray(size: Int): Array<QuestionDetail?> = arrayOfNulls(size)
        }
    }
}
