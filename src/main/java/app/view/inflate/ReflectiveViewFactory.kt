/*
 * Builds a view from a fully qualified class name by reflection. It prefers a public constructor
 * taking a context and attribute set, and falls back to one taking only a context. The usual
 * reflection failures print a stack trace and give null, so callers must handle a missing view.
 */
package app.view.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.FallbackViewCreator as ViewFactory
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class ReflectiveViewFactory : ViewFactory {

  override fun onCreateView(
      parent: View?,
      name: String,
      context: Context,
      attrs: AttributeSet?
  ): View? {
    try {
      // If the class is not a View subclass, asSubclass throws ClassCastException, which reaches
      // the final catch and is rethrown.
      val clazz = Class.forName(name)
          .asSubclass(View::class.java)

      var temp: Constructor<out View>
      var initArgs: Array<Any?>
      // Prefer the (Context, AttributeSet) constructor, fall back to (Context)
      try {
        temp = clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2)
        initArgs = arrayOf(context, attrs)
      } catch (ignore: NoSuchMethodException) {
        // When neither constructor exists, this lookup throws NoSuchMethodException, which is
        // caught below and gives null.
        temp = clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1)
        initArgs = arrayOf(context)
      }

      temp.isAccessible = true
      // An exception thrown inside the view's constructor arrives wrapped in
      // InvocationTargetException and also ends in null.
      return temp.newInstance(*initArgs)
    } catch (e: ClassNotFoundException) {
      e.printStackTrace()
    } catch (e: NoSuchMethodException) {
      e.printStackTrace()
    } catch (e: IllegalAccessException) {
      e.printStackTrace()
    } catch (e: InstantiationException) {
      e.printStackTrace()
    } catch (e: InvocationTargetException) {
      e.printStackTrace()
    } catch (old: Exception) {
      // Exceptions other than those listed above propagate to the caller unchanged.
      throw old
    }

    return null
  }

  companion object {
    /**
     * Parameter types for getConstructor, in the order the constructor declares them.
     */
    @JvmField
    val CONSTRUCTOR_SIGNATURE_1 = arrayOf<Class<*>>(Context::class.java)
    @JvmField
    val CONSTRUCTOR_SIGNATURE_2 =
      arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java)
  }
}
