// Stand-in for the support library's Fragment, which Glide 3 (built against support-v4) names in its
// Glide.with overloads; the app uses AndroidX, so no instance of it ever exists here.
package android.support.v4.app;

public class Fragment {
}
