/*
 * Routes clicks on the exam topic screen to its activity by kind. Kinds 0 and 1 go to exam type
 * handling and 2 to 5 to exam term handling, both receiving the clicked view. Kind 6 opens topic
 * selection and kind 7 submits.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.belritec.parent.activities.ExamTopicActivity
import com.belritec.parent.activities.KotlinTopicsSelectActivity

class ExamTopicClickListener : View.OnClickListener {

  /**
   * Fixed at construction; kind picks the branch in onClick, and owner must be an
   * ExamTopicActivity for every kind.
   */
  @JvmField val kind: Int
  @JvmField val owner: Any?

  constructor(kind: Int, owner: Any?) {
    this.kind = kind
    this.owner = owner
  }

  override fun onClick(v: View) {
    when (this.kind) {
      0 -> {
        ExamTopicActivity.onExamTypeClicked(
            owner as ExamTopicActivity, v)
      }
      1 -> {
        ExamTopicActivity.onExamTypeClicked(
            owner as ExamTopicActivity, v)
      }
      2 -> {
        ExamTopicActivity.onExamTermClicked(
            owner as ExamTopicActivity, v)
      }
      3 -> {
        ExamTopicActivity.onExamTermClicked(
            owner as ExamTopicActivity, v)
      }
      4 -> {
        ExamTopicActivity.onExamTermClicked(
            owner as ExamTopicActivity, v)
      }
      5 -> {
        ExamTopicActivity.onExamTermClicked(
            owner as ExamTopicActivity, v)
      }
      6 -> {
        val activity = owner as ExamTopicActivity
        // Sends both the full and the selected topic lists. The result comes back under
        // topicRequestCode, which the activity's result handling has to recognise.
        val intent = Intent(activity, KotlinTopicsSelectActivity::class.java)
        intent.putParcelableArrayListExtra(
            "param_topics",
            activity.topics)
        intent.putParcelableArrayListExtra(
            "param_topics_selected",
            activity.selectedTopics)
        activity.startActivityForResult(
            intent,
            activity.topicRequestCode)
      }
      7 -> {
        ExamTopicActivity.submitExamAction(
            owner as ExamTopicActivity)
      }
      else -> {
        // Any kind outside 0 to 7 throws NullPointerException.
        throw NullPointerException()
      }
    }
  }

}
