/*
 * Base activity that wraps its context with ViewPump and obtains a FirebaseAnalytics instance in
 * onCreate, exposing it through the AnalyticsProvider analytics property.
 */
package app.ui.handlers

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.callback.AnalyticsProvider
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper

open class BaseFirebaseActivity : AppCompatActivity(), AnalyticsProvider {
    /**
     * Unset until onCreate or setFirebaseAnalytics assigns it, so reading analytics before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override val analytics: FirebaseAnalytics
        get() = firebaseAnalytics

    fun setFirebaseAnalytics(analytics: FirebaseAnalytics) {
        firebaseAnalytics = analytics
    }

    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(it))
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setFirebaseAnalytics(firebaseAnalytics)
    }
}
