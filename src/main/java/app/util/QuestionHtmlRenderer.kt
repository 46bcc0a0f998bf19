package app.util

import android.content.Context
import app.util.PhotoFiles.resolveImageUri
import android.text.TextUtils
import com.belritec.parent.R

/**
 * Renders worksheet question data into HTML.
 */
object QuestionHtmlRenderer {

    /**
     * Converts the value to its string form and escapes HTML-special characters with
     * TextUtils.htmlEncode. Topic names, answer text and teacher comments go through here.
     * Question, solution and explanation text go through StringHelper.expandMarkup instead and are
     * not escaped by this helper.
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())
    
    /**
     * Renders a list of worksheet questions to HTML.
     * Includes: question header, topics, content, full question panel,
     * solution, explanation, answer, and teacher comments.
     */
    fun renderWorksheetQuestions(
        context: Context,
        questions: List<app.model.WorksheetQuestion>,
        mapFullQuestion: Map<String, ArrayList<app.model.WorksheetQuestion>>,
        subjectId: String,
        worksheet: app.model.Worksheet,
        isWorkSheet: Boolean,
        isShowExplanation: Boolean,
        isShowFullQuestion: Boolean,
        qIndexIntent: Int = 0
    ): String {
        // A single builder collects the markup for every question in list order. The returned
        // string is a run of sibling q-container divs with no wrapping element.
        val html = StringBuilder()
        // Starts one below the caller's offset so the increment at the top of the loop gives the
        // first question the index qIndexIntent. For example, qIndexIntent 5 with three questions
        // yields indices 5, 6 and 7. This index drives the "Mistake" header number and the
        // argument passed to onImageAnswerClicked.
        var qIndex = qIndexIntent - 1

        for (question in questions) {
            qIndex += 1
            // partId is built into every element id inside this container, so the ids stay
            // distinct between containers only when the part ids in the list differ.
            val partId = question.partId
            // Null when the map holds no list for this part. In that case the full-question panel
            // renders a loader placeholder instead of the list.
            val fullQuest = mapFullQuestion[partId]

            // Question Container
            html.append("""<div id="$partId" class="q-container">""")

            // Question Header
            html.append("""<div id="q-header-$partId" class="q-header">""")
            
            // Worksheets show the question's own numbering. Otherwise the header counts from
            // qIndex plus one, so the question with qIndex 0 reads "Mistake 1".
            val qn = if (isWorkSheet) "Question ${question.numbering}" else "Mistake ${qIndex + 1}"
            html.append("""<div id="q-header-number-$partId" class="q-header-number">$qn</div>""")
            
            // When there is no statistic, the percentage and user count are left blank, but the
            // "%" sign and the localized labels are still printed.
            html.append("""<div id="q-header-statistic-$partId" class="q-header-statistic">""" +
                "${question.correctnessStatistic?.percentageShow ?: ""}% " +
                "${context.getString(R.string.answer_correct)} | " +
                "${question.correctnessStatistic?.userShow ?: ""} ${context.getString(R.string.question_users)}" +
                """</div>""")
            html.append("</div>")

            // Topics
            if (!question.topics.isNullOrEmpty()) {
                // Each topic name is escaped on its own, and the names are joined with line breaks
                // inside one div.
                val topicName = question.topics!!.map { htmlText(it.topicName) }.joinToString("<br>")
                html.append("""<div id="q-topics-$partId" class="q-topics">""")
                html.append(topicName)
                html.append("</div>")
            }

            // Content
            if (question.questionStructure != null) {
                html.append("""<div id="q-content-$partId" class="q-content glob-q-vertical">""")
                // Null items are dropped. Only the "text" and "image" types produce output; an
                // item of any other type adds nothing.
                question.questionStructure!!.items?.filterNotNull()?.forEach { item ->
                    when (item.type) {
                        "text" -> {
                            // The text is trimmed and then expanded by StringHelper.expandMarkup,
                            // so any markup it yields is written into the page unescaped.
                            html.append("""<div>""" + StringHelper.expandMarkup(item.value?.trim() ?: "") + """</div>""")
                        }
                        "image" -> {
                            // When resolveImageUri returns null, the image is left out entirely.
                            resolveImageUri(context, 2, item.value)?.let {
                                val imageUrl = it.toString()
                                // The resolved URL is passed to the page-side zoomImage function
                                // when the image is clicked.
                                html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "" + """" /></div>""")
                            }
                        }
                    }
                }
                html.append("</div>")
            }

            // Full Question Panel
            if (isShowFullQuestion && question.fullQuestion != null && question.fullQuestion!!.isNotEmpty() && subjectId != "1") {
                html.append("""<div id="q-full-question-$partId" class="q-full-question glob-q-vertical">""")
                // The toggle button and the content block are emitted as siblings. Their ids carry
                // partId so page script can find the pair for each question.
                html.append("""<div id="full-quest-btn-$partId" class="full-quest-btn">""")
                html.append("""<div class="full-quest-btn-title">Show Full Question</div>""")
                html.append("</div>")

                html.append("""<div id="full-quest-content-$partId" class="full-quest-content">""")
                html.append("""<div id="full-quest-content-container-$partId" class="full-quest-content-container">""")
                
                // The ordered list built below is the same markup that renderFullQuestionList
                // produces for the same entries.
                if (fullQuest != null) {
                    html.append("""<ol type="A" class="full-quest-ol">""")
                    for (fq in fullQuest) {
                        html.append("""<li class="full-quest-li">""")
                        fq.questionStructure?.items?.filterNotNull()?.forEach { item ->
                            if (item.remarks == "1") {
                                when (item.type) {
                                    "text" -> {
                                        html.append("""<div>""" + StringHelper.expandMarkup(item.value?.trim() ?: "") + """</div>""")
                                    }
                                    "image" -> {
                                        resolveImageUri(context, 2, item.value)?.let {
                                            val imageUrl = it.toString()
                                            // event.stopPropagation() keeps a click on the image
                                            // from also reaching click handlers on the enclosing
                                            // panel elements.
                                            html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "; event.stopPropagation();" + """" /></div>""")
                                        }
                                    }
                                }
                            }
                        }
                        
                        // Only the entry with sortOrder 1 reveals its solution. Every other entry
                        // shows the notice instead.
                        if (fq.sortOrder == 1) {
                            fq.solutionStructure?.let { solution ->
                                if (solution.isNotEmpty()) {
                                    html.append("""<div class="full-quest-sol-title">Solution</div>""")
                                    for (asol in solution) {
                                        when (asol.type) {
                                            "text" -> {
                                                val qType = fq.type ?: ""
                                                val psle = fq.psle
                                                var answer = asol.value ?: ""
                                                if (asol.value == null || StringHelper.isBlankText(answer)) {
                                                    answer = ""
                                                } else if (qType == "1" && !StringHelper.isBlankText(psle) && psle == "1") {
                                                    // For type "1" with psle "1", a leading letter A to
                                                    // D replaces the whole value with its position as a
                                                    // digit. For example, "B" becomes "2", and so does
                                                    // "B) 7". Any other first character leaves the value
                                                    // unchanged. This branch is reached only when
                                                    // isBlankText has reported the value as not blank.
                                                    answer = when (answer[0]) {
                                                        'A' -> "1"; 'B' -> "2"; 'C' -> "3"; 'D' -> "4"; else -> answer
                                                    }
                                                }
                                                html.append("""<div>""" + StringHelper.expandMarkup(answer) + """</div>""")
                                            }
                                            "image" -> {
                                                resolveImageUri(context, 2, asol.value)?.let {
                                                    val imageUrl = it.toString()
                                                    html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "; event.stopPropagation();" + """" /></div>""")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Entries whose sortOrder is anything other than 1, including null,
                            // get this fixed notice.
                            html.append("""<div class="full-quest-notice-sol-exist">[This question is used in this worksheet. No solution will be shown.]</div>""")
                        }
                        html.append("</li>")
                    }
                    html.append("</ol>")
                } else {
                    // When no list is available yet for the part, an empty loader structure fills
                    // the container.
                    html.append("""<div class="full-quest-loader"><div class="container"><div class="content"></div></div></div>""")
                }
                
                // Closes, in order, the content container, the content div and the panel div
                // opened above.
                html.append("""</div>""")
                html.append("""</div>""")
                html.append("""</div>""")
            }

            // Solution and Explanation
            if ((worksheet.solutionMode == null || worksheet.solutionMode != 1) && question.submitted == "1") {
                // Ends up holding the last non-empty explanation among the text solution items.
                // Image items never change it.
                var explanation: String? = null
                
                if (question.solutionStructure != null) {
                    html.append("""<div id="q-explanation-$partId" class="q-explanation glob-q-vertical"><div class="title">Solution</div>""")
                    for (item in question.solutionStructure!!) {
                        var solutionDisplay = item.value
                        val itemExplanation = item.explanation
                        
                        if (item.type == "text") {
                            val answerType = question.type ?: ""
                            val psle = question.psle
                            
                            if (solutionDisplay == null || StringHelper.isBlankText(solutionDisplay)) {
                                solutionDisplay = ""
                            } else if (answerType == "1" && !StringHelper.isBlankText(psle) && psle == "1") {
                                // Applies the same A to D to digit conversion as the full-question
                                // list, using the question's own type and psle.
                                solutionDisplay = when (solutionDisplay[0]) {
                                    'A' -> "1"; 'B' -> "2"; 'C' -> "3"; 'D' -> "4"; else -> solutionDisplay
                                }
                            }
                            html.append("""<div>""" + StringHelper.expandMarkup(solutionDisplay) + """</div>""")
                            // Only text items with a non-empty explanation replace the previous one
                            if (!itemExplanation.isNullOrEmpty()) {
                                // For example, text items with the explanations "x", "" and "y"
                                // leave "y".
                                explanation = itemExplanation
                            }
                        } else if (item.type == "image") {
                            resolveImageUri(context, 2, solutionDisplay)?.let {
                                val imageUrl = it.toString()
                                html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "" + """" /></div>""")
                            }
                        }
                    }
                    html.append("</div>")
                }

                // Shown only when the flag is set and at least one text solution item carried a
                // non-empty explanation. Without a solution structure it stays null and nothing is
                // added.
                if (isShowExplanation && explanation != null) {
                    html.append("""<div id="q-explanation-$partId" class="q-explanation glob-q-vertical"><div class="title">Explanation</div>""")
                    html.append("""<div>""" + StringHelper.expandMarkup(explanation) + """</div>""")
                    html.append("</div>")
                }
            }

            // Answer
            if (!question.answer.isNullOrEmpty() || !question.imageAnswers.isNullOrEmpty()) {
                // Checked in priority order: unsubmitted beats unmarked, and unmarked beats
                // correct. Anything marked whose correct value is not "1", null included, is
                // styled as wrong.
                val classStyle = when {
                    question.submitted == "0" -> "un-submit"
                    question.marked == null -> "un-marked"
                    question.correct == "1" -> "correct"
                    else -> "wrong"
                }

                html.append("""<div id="q-answer-$partId" class="q-answer $classStyle">""")

                // Image answers
                question.imageAnswers?.let { imageAnswers ->
                    if (imageAnswers.isNotEmpty()) {
                        // A tap on the image tile passes this question's running qIndex, not its
                        // partId.
                        html.append("""<div id="q-answer-image-$partId" class="q-answer-image $classStyle" onclick="onImageAnswerClicked($qIndex)">""")
                        val size = imageAnswers.size
                        html.append("""<div class="q-answer-image-number">$size</div>""")
                        // The singular label is used only when the count is exactly 1.
                        html.append("""<div class="q-answer-image-desc">${if (size == 1) "Image" else "Images"}</div>""")
                        html.append("</div>")
                    }
                }

                // Text answer
                val answerType = question.type ?: ""
                val psle = question.psle
                var answer = question.answer ?: ""
                
                if (question.answer == null || StringHelper.isBlankText(answer)) {
                    answer = ""
                } else if (answerType == "1" && !StringHelper.isBlankText(psle) && psle == "1") {
                    // Converts the submitted answer with the same A to D mapping, so the answer
                    // lines up with the converted solution text.
                    answer = when (answer[0]) {
                        'A' -> "1"; 'B' -> "2"; 'C' -> "3"; 'D' -> "4"; else -> answer
                    }
                }

                // The length after conversion decides the layout. Up to 48 characters goes in the
                // short slot beside the status label. Longer answers leave that slot empty and go
                // in a separate block below. For example, a converted "2" has length 1 and is
                // shown short.
                val n = answer.length
                // Follows the same priority as classStyle, so the status label always matches the
                // CSS class.
                val ass = when {
                    question.submitted == "0" -> context.getString(R.string.answer_unsubmitted)
                    question.marked == null -> context.getString(R.string.answer_marking)
                    question.correct == "1" -> context.getString(R.string.answer_correct)
                    else -> context.getString(R.string.answer_wrong)
                }

                html.append("""<div id="q-answer-text-$partId" class="q-answer-text">""")
                html.append("""<div class="q-answer-stat-con">""")
                html.append("""<div class="q-answer-text-short glob-q-ans">""" + (if (n <= 48) htmlText(answer) else "") + """</div>""")
                html.append("""<div class="q-answer-stat $classStyle">$ass</div>""")
                html.append("</div>")
                
                if (n > 48) {
                    html.append("""<div class="q-answer-text-long glob-q-ans">${htmlText(answer)}</div>""")
                }
                html.append("</div>")

                html.append("</div>")
            }

            // Teacher Comments
            if (!question.teacherComments.isNullOrEmpty()) {
                html.append("""<div id="q-t-comment-$partId" class="q-t-comment">""")
                html.append("""<div class="q-cmt-title">Comment</div>""")
                
                var qi = 0
                for (commentData in question.teacherComments!!) {
                    // The text is escaped before newlines become <br/> tags, so the inserted tags
                    // survive while any other markup in the comment is escaped.
                    val comment = htmlText(commentData.commentText ?: "").replace("\\n".toRegex(), "<br/>")
                    // Builds the byline. For example, a name and a date give "By <name> - <date>";
                    // the " - " separator is added only when both parts are present.
                    var commentBy = if (commentData.teacherFirstName == null) "" else "By ${commentData.teacherFirstName}"
                    val datetime = commentData.commentDateUpdated

                    if (commentBy.isNotEmpty() && !datetime.isNullOrEmpty()) {
                        commentBy += " - "
                    }
                    if (!datetime.isNullOrEmpty()) {
                        // The stored date is read with the pattern "yyyy-MM-dd" and rewritten in
                        // the display format from DateUtils.getDisplayDateFormat.
                        commentBy += DateUtils.formatDate(context, datetime, "yyyy-MM-dd", DateUtils.getDisplayDateFormat(), true, true)
                    }
                    
                    // qi numbers the comments within this question from zero, giving classes
                    // cmt-0, cmt-1 and so on.
                    html.append("""<div class="cmt-item-cont cmt-$qi">""")
                    html.append("""<hr class="cmt-item-hr">""")
                    html.append("""<div class="cmt-item-by">${htmlText(commentBy)}</div>""")
                    html.append("""<div class="cmt-item glob-q-vertical">$comment</div>""")
                    html.append("</div>")
                    qi += 1
                }
                html.append("</div>")
            }

            // Closes this question's q-container.
            html.append("</div>")
        }
        return html.toString()
    }

    /**
     * Renders the full question list as HTML.
     */
    fun renderFullQuestionList(
        context: Context,
        question: app.model.WorksheetQuestion,
        fullQuest: ArrayList<app.model.WorksheetQuestion>,
        subjectId: String
    ): String {
        // Returns an empty string for subjectId "1", the same subject that suppresses the inline
        // full-question panel.
        if (subjectId == "1") return ""
        
        val html = StringBuilder()
        // Builds only the ordered list, without the panel, button or loader wrappers that
        // renderWorksheetQuestions puts around it.
        html.append("""<ol type="A" class="full-quest-ol">""")
        
        for (fq in fullQuest) {
            html.append("""<li class="full-quest-li">""")
            
            // Only non-null items with remarks "1" are shown, and only the "text" and "image"
            // types produce output.
            fq.questionStructure?.items?.filterNotNull()?.forEach { item ->
                if (item.remarks == "1") {
                    when (item.type) {
                        "text" -> {
                            html.append("""<div>""" + StringHelper.expandMarkup(item.value?.trim() ?: "") + """</div>""")
                        }
                        "image" -> {
                            resolveImageUri(context, 2, item.value)?.let {
                                val imageUrl = it.toString()
                                // stopPropagation keeps the zoom click from also triggering
                                // handlers on the surrounding panel.
                                html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "; event.stopPropagation();" + """" /></div>""")
                            }
                        }
                    }
                }
            }
            
            // Only the entry with sortOrder 1 shows its solution; all others get the notice.
            if (fq.sortOrder == 1) {
                fq.solutionStructure?.let { solution ->
                    if (solution.isNotEmpty()) {
                        html.append("""<div class="full-quest-sol-title">Solution</div>""")
                        for (asol in solution) {
                            when (asol.type) {
                                "text" -> {
                                    val qType = fq.type ?: ""
                                    val psle = fq.psle
                                    var answer = asol.value ?: ""
                                    
                                    if (asol.value == null || StringHelper.isBlankText(answer)) {
                                        answer = ""
                                    } else if (qType == "1" && !StringHelper.isBlankText(psle) && psle == "1") {
                                        // A leading A to D becomes "1" to "4" when type and psle
                                        // are both "1". Blank values were already emptied, so only
                                        // values that isBlankText reports as not blank reach this
                                        // read of the first character.
                                        answer = when (answer[0]) {
                                            'A' -> "1"; 'B' -> "2"; 'C' -> "3"; 'D' -> "4"; else -> answer
                                        }
                                    }
                                    html.append("""<div>""" + StringHelper.expandMarkup(answer) + """</div>""")
                                }
                                "image" -> {
                                    resolveImageUri(context, 2, asol.value)?.let {
                                        val imageUrl = it.toString()
                                        html.append("""<div><img src="$imageUrl" onClick="zoomImage('$imageUrl') """ + "; event.stopPropagation();" + """" /></div>""")
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                html.append("""<div class="full-quest-notice-sol-exist">[This question is used in this worksheet. No solution will be shown.]</div>""")
            }
            
            html.append("</li>")
        }
        
        html.append("</ol>")
        // The list markup is the same as the inline version. Its question parameter is not read
        // here.
        return html.toString()
    }
}
