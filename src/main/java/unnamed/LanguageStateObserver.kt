/*
 * Applies observed values to the views of the language change screen, choosing the target view by
 * the kind given at construction. Every value is cast to Int, so any other type throws
 * ClassCastException.
 */
package unnamed

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.activities.ChangeLanguageActivity
import androidx.lifecycle.Observer

class LanguageStateObserver<T> : Observer<T> {

  /**
   * Owner must be a ChangeLanguageActivity for every kind.
   */
  @JvmField val kind: Int
  @JvmField val owner: Any?

  constructor(kind: Int, owner: Any?) {
    this.kind = kind
    this.owner = owner
  }

  // Kinds 0-2 apply a typeface style to a language label, kinds 3-5 a visibility to its check mark
  override fun onChanged(o: T) {
    // Kinds 0 to 2 rebuild the label's typeface from its current typeface and the given style. For
    // example, Typeface.BOLD makes the current typeface bold, and Typeface.NORMAL returns it to
    // regular.
    when (this.kind) {
      0 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.tv_lang_en) as TextView)
            .typeface = Typeface.create(
            ((owner as ChangeLanguageActivity).findCachedViewById(
                ViewIds.tv_lang_en
            ) as TextView).typeface, o as Int
        )
      }
      1 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.tv_lang_in) as TextView)
            .typeface = Typeface.create(
            ((owner as ChangeLanguageActivity).findCachedViewById(
                ViewIds.tv_lang_in
            ) as TextView).typeface, o as Int
        )
      }
      2 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.tv_lang_vi) as TextView)
            .typeface = Typeface.create(
            ((owner as ChangeLanguageActivity).findCachedViewById(
                ViewIds.tv_lang_vi
            ) as TextView).typeface, o as Int
        )
      }
      // The value must be a View visibility constant such as View.VISIBLE or View.GONE.
      3 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.iv_lang_en_check) as ImageView)
            .setVisibility(o as Int)
      }
      4 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.iv_lang_in_check) as ImageView)
            .setVisibility(o as Int)
      }
      5 -> {
        ((owner as ChangeLanguageActivity).findCachedViewById(ViewIds.iv_lang_vi_check) as ImageView)
            .setVisibility(o as Int)
      }
      else -> {
        // Any kind outside 0 to 5 throws NullPointerException.
        throw NullPointerException()
      }
    }
  }
}
