// Stand-in for the pre-AndroidX support library's FragmentTransaction, which Glide 3.8 names: the app's activities and fragments are
// AndroidX ones, so Glide's support-library branch is never taken; this only lets Glide's classes load.
package android.support.v4.app;

public abstract class FragmentTransaction {
}
