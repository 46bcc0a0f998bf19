/*
 * One worksheet question with the student's answer, marks, correctness statistics and nested
 * structure. Gson fills it from JSON keys, and it passes between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order with matching types: strings and ints, then two nested Parcelables, then five typed lists,
 * and sortOrder last. The nested lists are rebuilt with each element type's CREATOR, so every
 * element class must itself be Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WorksheetQuestion() : Parcelable {

    @SerializedName("worksheet_id")
    var worksheetId: String? = null

    @SerializedName("part_id")
    var partId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("question")
    var question: String? = null

    @SerializedName("marks")
    var marks: String? = null

    @SerializedName("submitted")
    var submitted: String? = null

    @SerializedName("marked")
    var marked: String? = null

    @SerializedName("correct")
    var correct: String? = null

    /**
     * An integer that stays 0 when the JSON omits it, which is also the value sent through the
     * parcel.
     */
    @SerializedName("answer_id")
    var answerId = 0

    @SerializedName("answer")
    var answer: String? = null

    @SerializedName("PSLE")
    var psle: String? = null

    @SerializedName("numbering")
    var numbering: String? = null

    @SerializedName("num_sequence")
    var numSequence = 0

    @SerializedName("correct_answer")
    var correctAnswer: String? = null

    @SerializedName("sharing_code")
    var sharingCode: String? = null

    @SerializedName("date_updated")
    var dateUpdated: String? = null

    /**
     * This is an int, while dateUpdated is a string, so each one uses a different parcel call.
     */
    @SerializedName("answer_date_updated")
    var answerDateUpdated = 0

    @SerializedName("question_structure")
    var questionStructure: WorksheetSection? = null

    @SerializedName("correctness_statistic")
    var correctnessStatistic: QuizResult? = null

    @SerializedName("solution_structure")
    var solutionStructure: List<AnswerChoice>? = null

    /**
     * The JSON key is singular, but it holds a list of TopicItem.
     */
    @SerializedName("topic")
    var topics: List<TopicItem>? = null

    @SerializedName("teacher_comment")
    var teacherComments: List<TeacherComment>? = null

    @SerializedName("image_answer")
    var imageAnswers: List<TopicImage>? = null

    /**
     * This is declared as ArrayList, which matches the type that createTypedArrayList returns.
     */
    @SerializedName("full_question")
    var fullQuestion: ArrayList<PartInfo>? = null

    /**
     * Without a SerializedName, Gson maps a sortOrder key if one is present. It is parcelled after
     * every other field.
     */
    var sortOrder = 0

    /**
     * This runs the no-arg constructor first so every field has its default, then overwrites each
     * field from the parcel. A read out of order would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        worksheetId = parcel.readString()
        partId = parcel.readString()
        type = parcel.readString()
        question = parcel.readString()
        marks = parcel.readString()
        submitted = parcel.readString()
        marked = parcel.readString()
        correct = parcel.readString()
        answerId = parcel.readInt()
        answer = parcel.readString()
        psle = parcel.readString()
        numbering = parcel.readString()
        numSequence = parcel.readInt()
        correctAnswer = parcel.readString()
        sharingCode = parcel.readString()
        dateUpdated = parcel.readString()
        answerDateUpdated = parcel.readInt()
        // readParcelable needs a class loader that can find the nested class, so the loader of
        // WorksheetSection is passed in.
        questionStructure = parcel.readParcelable(WorksheetSection::class.java.classLoader)
        correctnessStatistic = parcel.readParcelable(QuizResult::class.java.classLoader)
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // comes back from the round trip as null.
        solutionStructure = parcel.createTypedArrayList(AnswerChoice.CREATOR)
        topics = parcel.createTypedArrayList(TopicItem.CREATOR)
        teacherComments = parcel.createTypedArrayList(TeacherComment.CREATOR)
        imageAnswers = parcel.createTypedArrayList(TopicImage.CREATOR)
        fullQuestion = parcel.createTypedArrayList(PartInfo.CREATOR)
        sortOrder = parcel.readInt()
    }

    /**
     * The order of fields here is the wire format that the Parcel constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(worksheetId)
        parcel.writeString(partId)
        parcel.writeString(type)
        parcel.writeString(question)
        parcel.writeString(marks)
        parcel.writeString(submitted)
        parcel.writeString(marked)
        parcel.writeString(correct)
        parcel.writeInt(answerId)
        parcel.writeString(answer)
        parcel.writeString(psle)
        parcel.writeString(numbering)
        parcel.writeInt(numSequence)
        parcel.writeString(correctAnswer)
        parcel.writeString(sharingCode)
        parcel.writeString(dateUpdated)
        parcel.writeInt(answerDateUpdated)
        // writeParcelable records the class name before the contents, and readParcelable uses that
        // name to pick the creator. A null value is written as a null marker.
        parcel.writeParcelable(questionStructure, flags)
        parcel.writeParcelable(correctnessStatistic, flags)
        parcel.writeTypedList(solutionStructure)
        parcel.writeTypedList(topics)
        parcel.writeTypedList(teacherComments)
        parcel.writeTypedList(imageAnswers)
        parcel.writeTypedList(fullQuestion)
        // sortOrder is written last, matching the final read in the Parcel constructor.
        parcel.writeInt(sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetQuestion> {
        override fun createFromParcel(parcel: Parcel): WorksheetQuestion {
            return WorksheetQuestion(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetQuestion?> {
            return arrayOfNulls(size)
        }
    }
}

/** Questions of a worksheet are WorksheetQuestion items. */
typealias Question = WorksheetQuestion
