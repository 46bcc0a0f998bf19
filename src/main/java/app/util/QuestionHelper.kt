/*
 * Provides helpers for question screens: ordering and numbering lists of Question, normalizing and
 * decrypting answer values, building HTML fragments, and driving the page scripts of a WebView.
 * The list functions sort the list they are given in place with the nested comparators before
 * reading it, so callers must pass mutable lists and will see the new order afterwards. The
 * WebView functions switch to the main dispatcher before evaluating script, and addMathJaxListener
 * registers a bridge that the page calls back when rendering ends. showImageAnswers fills an image
 * pager in the hosting Activity's layout, and hideView closes that overlay again.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.model.Question
import app.model.TopicImage
import app.security.cipher.Call
import app.security.crypto.AesKeySize
import app.security.crypto.AesMode
import app.ui.adapter.ImagePagerAdapter
import com.belritec.parent.R
import com.belritec.parent.components.CustomViewPager
import com.belritec.parent.config.App
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only a companion object, so every member is reached through the class name.
 */
class QuestionHelper {

    companion object {
        @JvmField
        val CALCULATOR_PHRASES = listOf(
                "Do not use calculators",
                "Do not use a calculator",
                "Without using a calculator",
                "Without using calculator",
                "Without use of calculators",
                "Without using your calculator",
                "Without the use of a calculator",
                "Without the use of calculators",
                "Calculators are not allowed",
                "without the use of calculator",
                "no calculator is allowed",
                "you are not allowed to use a calculator",
                "not permitted to use a calculator",
        )
        /**
         * Joins the phrases into one alternation group, such as "(Do not use calculators|Do not
         * use a calculator|...)"; the phrases go in unescaped, so any regex metacharacter added to
         * a phrase would act as syntax.
         */
        private val CALCULATOR_PATTERN = "(" + CALCULATOR_PHRASES.joinToString("|") + ")"

        private val CALCULATOR_REGEX = CALCULATOR_PATTERN.toRegex(RegexOption.IGNORE_CASE)

        //region question explanation html
        fun questionExplanationHeader(context: Context): String {
            // Produces a grey, bold caption from a string resource, meant to sit above the
            // explanation block.
            return "<div style=\"color: #616161; margin-top: 0.1em; margin-bottom: 0.5em;\"><b>${context.getString(R.string.question_explanation)}</b></div>"
        }

        fun questionSolutionHeader(context: Context): String {
            return "<div style=\"color: #616161; margin-top: 0.1em; margin-bottom: 0.5em;\"><b>${context.getString(R.string.question_solution)}</b></div>"
        }

        fun wrapDiv(questionText: String): String {
            return "<div>$questionText</div>"
        }

        fun buildImageTag(imageUrl: String, isHtml: Boolean): String {
            // When isHtml is true, the click handler also stops the event from bubbling, so
            // tapping the image zooms it without firing handlers on enclosing elements; otherwise
            // only zoomImage runs.
            return "<div><img src=\"$imageUrl\" onClick=\"zoomImage('$imageUrl') ${if (!isHtml) "" else "; event.stopPropagation();"}\" /></div>"
        }

        /**
         * Sorts in place by answerDateUpdated, then overwrites numSequence and numbering with
         * one-based positions, so three questions get 1, 2, 3 and "1", "2", "3"; sortPriorityFirst
         * later orders by this rewritten numSequence.
         */
        @JvmStatic
        fun numberQuestions(mQuestions: List<Question>): List<Question> {
            // now make numbering, etc
            Collections.sort(mQuestions, NumberComparator())

            var numberIncrement = 1
            for (question in mQuestions) {
                question.numSequence = numberIncrement
                question.numbering = numberIncrement.toString()
                numberIncrement += 1
            }

            return mQuestions
        }

        /**
         * Sorts the input in place by numSequence, then does a stable split that puts type "1"
         * questions first while keeping their relative order, and returns a new list; for example,
         * A(type 2), B(type 1), C(type 1) becomes B, C, A.
         */
        @JvmStatic
        fun sortPriorityFirst(mQuestions: List<Question>?): List<Question>? {
            if (mQuestions == null) {
                return null
            }
            //sort by sequence first
            Collections.sort(mQuestions, OrderComparator())

            val priorityList = mutableListOf<Question>()
            val nonpriorityList = mutableListOf<Question>()

            for (question in mQuestions) {
                if (question.type == "1") {
                    priorityList.add(question)
                } else {
                    nonpriorityList.add(question)
                }
            }

            val newList = mutableListOf<Question>()
            newList.addAll(priorityList)
            newList.addAll(nonpriorityList)

            return newList
        }

        /**
         * Appends mQuestions from start up to, but not including, the smaller of end and the list
         * size, then returns mQuestionsPaging itself; with size 7, start 5 and end 10, only
         * indices 5 and 6 are added, and a start at or past that limit adds nothing.
         */
        @JvmStatic
        fun copyRange(mQuestionsPaging: MutableList<Question>, mQuestions: List<Question>, start: Int, end: Int): List<Question>? {
            return mQuestionsPaging.apply {
                for (index in start until if (end < mQuestions.size) end else mQuestions.size) {
                    add(mQuestions[index])
                }
            }
        }

        /**
         * Keeps only questions whose marked is set and whose correct equals "0", then orders them
         * by ScoreComparator so the highest percentageShow comes first; the input list is left in
         * its order.
         */
        @JvmStatic
        fun filterSortedByScore(mQuestions: List<Question>): ArrayList<Question> {
            //show answer. first it will compute how many exercises that are marked and incorrect
            var mQuestionsSorted = ArrayList<Question>()
            for (question in mQuestions) {
                //if question done, check for corectness
                //if question not done, then it doesn't matter, it will be incorrect
                if (question.marked != null && question.correct.equals("0")) {
                    mQuestionsSorted.add(question)
                }
            }

            //then sort descending correctness by percentage
            Collections.sort(mQuestionsSorted, ScoreComparator())
            return mQuestionsSorted
        }

        /**
         * A null or blank answer gives "". For type "1" with partId "1", a leading A to D replaces
         * the whole answer with a digit, so "C" and "Cabc" both become "3". Any other leading
         * character, a blank partId, another partId or another type returns the answer unchanged.
         */
        @JvmStatic
        fun normalizeAnswer(questionType: String, partId: String?, answer: String?): String? {
            if (answer == null) {
                return ""
            }
            if (!StringHelper.isBlankText(answer)) {
                var tempAnswer = answer
                if (questionType == "1") {
                    if (StringHelper.isBlankText(partId)) {
                        return answer
                    } else {
                        if (partId.equals("1"))
                            when (answer[0]) {
                                'A' -> tempAnswer = "1"
                                'B' -> tempAnswer = "2"
                                'C' -> tempAnswer = "3"
                                'D' -> tempAnswer = "4"

                            }
                    }
                }

                return tempAnswer
            }
            return ""
        }

        @JvmStatic
        fun decryptQuestionValue(partId: String, questionValue: String): String {
            // The IV is built from partId, so the same key decrypts each part with a different IV.
            val ivPadded = StringHelper.padPartId(partId)

            val call = Call()
            call.method = AesMode.AES_CBC_NO_PADDING.aes()
            call.keySize = AesKeySize.SIZE_128
            // When App.aesKey is blank, a fixed literal is used as the key bytes instead.
            call.key = App.aesKey.let { if (StringHelper.isBlankText(it)) "AESKeyNull" else it }.toByteArray()
            call.iv = ivPadded.toByteArray()
            call.message = questionValue

            // Any exception from execute is printed and turned into null, which makes the method
            // return questionValue unchanged, so callers cannot tell a failed decryption from an
            // undecrypted value.
            val answer: String? = try {
                if (call.message == null) {
                    throw NullPointerException("Message was not set")
                }
                if (call.method == null) {
                    throw NullPointerException("Method was not set")
                }
                call.execute()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (answer == null || StringHelper.isBlankText(answer)) {
                return questionValue
            }

            // The predicate strips every character up to and including space from both ends, which
            // removes zero and other control characters as well as whitespace.
            return answer.trim { it <= ' ' }
        }
        //endregion

        //region question explanation button and fab
        fun hideView(vResultDarkLayer: View, fab: FloatingActionButton?) {
            vResultDarkLayer.visibility = View.GONE
            fab?.show()
        }
        //endregion

        fun showImageAnswers(context: Context, question: Question) {
            val images = question.imageAnswers
            images?.let {
                Collections.sort(images, ImageOrderComparator())
                val mImageAnswersUris = arrayListOf<Uri>()
                for (index in 0 until it.size) {
                    val imageUrl = it[index].imageUrl ?: ""
                    var imageUri = Uri.parse(imageUrl)
                    //find the image uri from local storage, if not found, then use the remote url
                    val maybeUri = PhotoFiles.imageFileUri(context, 3, FileUtils.getFileName(imageUrl))
                    if (maybeUri != null && FileUtils.isReadable(context, maybeUri)) {
                        imageUri = maybeUri
                    }
                    imageUri?.let {
                        mImageAnswersUris.add(it)
                    }
                }

                val questionImageAnswerLayer = (context as Activity).findViewById<ViewGroup>(R.id.rl_image_answer)
                val tvQuestionImageAnswerNumber = questionImageAnswerLayer.findViewById<TextView>(R.id.tv_question_image_answer_number)
                val mImageAnswersPagerAdapter = ImagePagerAdapter(context, mImageAnswersUris)
                tvQuestionImageAnswerNumber.text = "${1}/${it.size}"
                val vpQuestionImageAnswer = questionImageAnswerLayer.findViewById<CustomViewPager>(R.id.cvp_question_image_answer)
                // Clearing the adapter first makes the pager drop pages left from an earlier call
                // before the new adapter is attached.
                vpQuestionImageAnswer.adapter = null
                vpQuestionImageAnswer.adapter = mImageAnswersPagerAdapter
                (vpQuestionImageAnswer.getTag(R.id.cvp_question_image_answer) as? ViewPager.OnPageChangeListener)?.let {
                    vpQuestionImageAnswer.removeOnPageChangeListener(it)
                }
                val pageChangeListener = object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(index: Int) {
                        // Shows the one-based page over the total; page index 2 of 5 shows "3/5".
                        tvQuestionImageAnswerNumber.text = "${index + 1}/${question.imageAnswers!!.size}"
                    }

                    override fun onPageScrollStateChanged(index: Int) {

                    }

                    override fun onPageScrolled(index: Int, p1: Float, p2: Int) {

                    }

                }
                vpQuestionImageAnswer.setTag(R.id.cvp_question_image_answer, pageChangeListener)
                vpQuestionImageAnswer.addOnPageChangeListener(pageChangeListener)
                vpQuestionImageAnswer.currentItem = 0

                val ivQuestionImageAnswerClose = questionImageAnswerLayer.findViewById<ImageView>(R.id.iv_question_image_answer_close)
                val ivQuestionImageAnswerDelete = questionImageAnswerLayer.findViewById<ImageView>(R.id.iv_question_image_answer_delete)
                // The delete icon is hidden because this overlay only shows answers.
                ivQuestionImageAnswerDelete.visibility = View.GONE
                questionImageAnswerLayer.visibility = View.VISIBLE
                val fab = (context as Activity).findViewById<FloatingActionButton>(R.id.fab_genie)
                fab?.hide()
                ivQuestionImageAnswerClose.setOnClickListener { hideView(questionImageAnswerLayer, fab) }
            }
        }

        @JvmStatic
        suspend fun renderMathJaxSuspend(vQuestionExplanation: WebView, callback: ValueCallback<String>? = null) {
            // The WebView must be used from the main thread, so each script helper switches to
            // Dispatchers.Main; the callback receives the script's result.
            withContext(Dispatchers.Main) {
                vQuestionExplanation.evaluateJavascript("javascript: renderMathJax();", callback)
            }
        }

        @JvmStatic
        suspend fun replaceContent(webView: WebView, elementId: String, content: String) {
            withContext(Dispatchers.Main) {
                webView.evaluateJavascript("javascript: replaceContent(\"$elementId\", \"$content\");", null)
            }
        }

        @JvmStatic
        suspend fun refreshToggleState(webView: WebView, callback: ValueCallback<String>?) {
            withContext(Dispatchers.Main) {
                // The script name is spelled refreshToogleState and must match the page's function
                // name exactly.
                webView.evaluateJavascript("javascript: refreshToogleState();", callback)
            }
        }

        /**
         * Fired by MathJaxBridge when the page reports that rendering has finished.
         */
        interface OnFinishListener {
            fun onFinish();
        }

        @JvmStatic
        suspend fun appendContent(webView: WebView, mathJax: String, content: String, destination: String) {
            withContext(Dispatchers.Main) {
                webView.evaluateJavascript("javascript: appendContent(\"$mathJax\", \"$content\", \"$destination\");", null)
            }
        }

        @JvmStatic
        suspend fun renderMathJaxAsync(vQuestionExplanation: WebView) {
            withContext(Dispatchers.Main) {
                vQuestionExplanation.evaluateJavascript("javascript: renderMathJaxAsync();", null)
            }
        }

        class MathJaxBridge(private val listener: OnFinishListener, context: Context) {

            @JavascriptInterface
            fun onFinishMathjax() {
                listener.onFinish()
            }
        }

        @JvmStatic
        fun addMathJaxListener(view: WebView, onFin: OnFinishListener) {
            // Registered under the name "Android", so page script calls Android.onFinishMathjax();
            // the object becomes visible to script only after the next page load.
            view.addJavascriptInterface(MathJaxBridge(onFin, view.context), "Android")
        }

        //region comparator classes
        class OrderComparator : Comparator<Question> {
            override fun compare(questionA: Question, questionB: Question): Int {
                return compareValues(questionA.numSequence, questionB.numSequence)
            }
        }

        class ScoreComparator : Comparator<Question> {
            override fun compare(questionA: Question, questionB: Question): Int {
                // Reads B into percentA and A into percentB, which reverses the order so higher
                // percentages sort first; with A at 80 and B at 50, A comes before B. A missing
                // statistic or percentage counts as "0", and non-numeric text makes parseInt throw
                // NumberFormatException.
                val percentA = Integer.parseInt(questionB.correctnessStatistic?.percentageShow ?: "0")
                val percentB = Integer.parseInt(questionA.correctnessStatistic?.percentageShow ?: "0")

                return compareValues(percentA, percentB)
            }
        }

        class NumberComparator : Comparator<Question> {
            override fun compare(mQuestionA: Question, mQuestionB: Question): Int {
                // Orders by the natural ordering of answerDateUpdated, ascending; numberQuestions
                // numbers questions by this order.
                return compareValues(mQuestionA.answerDateUpdated, mQuestionB.answerDateUpdated)
            }
        }

        class ImageOrderComparator : Comparator<TopicImage> {
            override fun compare(imgA: TopicImage, imgB: TopicImage): Int {
                // Orders answer images by ascending ctr, which sets their order in the pager.
                return compareValues(imgA.ctr, imgB.ctr)
            }
        }
        //endregion
    }
}
