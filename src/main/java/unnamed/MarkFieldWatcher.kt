/*
 * Each watcher ignores s and reads its own field back from the activity. When the field parses to
 * exactly 0, the watcher writes "1" into it. If the watcher is attached to that same field,
 * setText fires it again, and that pass changes nothing because 1 is not 0.
 */
package unnamed

import android.text.Editable
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.KotlinExamResultFormActivity
import kotlin.jvm.internal.Lambda

// Text change handlers of KotlinExamResultFormActivity that replace a mark of 0 by 1:
//   0 -> et_total_mark, 1 -> et_mark
class MarkFieldWatcher(val kind: Int, val owner: Any) : Lambda<Unit>(1), Function1<Editable?, Unit> {
    override fun invoke(s: Editable?) {
        when (kind) {
            0 -> {
                val activity = owner as KotlinExamResultFormActivity
                // "0" and "00" both parse to 0 and become "1". Empty or non-numeric text parses to
                // null and is left alone.
                val value = (activity.findViewById<android.view.View>(ViewIds.et_total_mark) as EditText).text.toString().toIntOrNull()
                if (value != null && value == 0) {
                    (activity.findViewById<android.view.View>(ViewIds.et_total_mark) as EditText).setText("1")
                }
            }
            1 -> {
                val activity = owner as KotlinExamResultFormActivity
                // This is the same rule for et_mark: "000" becomes "1", and "5" stays.
                val value = (activity.findViewById<android.view.View>(ViewIds.et_mark) as EditText).text.toString().toIntOrNull()
                if (value != null && value == 0) {
                    (activity.findViewById<android.view.View>(ViewIds.et_mark) as EditText).setText("1")
                }
            }
            else -> throw NullPointerException()
        }
    }
}
