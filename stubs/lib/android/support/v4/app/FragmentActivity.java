// Stand-in for the support library's FragmentActivity, which Glide 3 (built against support-v4) tests
// contexts against; the app's activities are AndroidX ones, so Glide takes its plain-Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
