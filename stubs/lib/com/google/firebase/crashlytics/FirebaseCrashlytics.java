// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): records nothing.
package com.google.firebase.crashlytics;

/**
 * Each setter and recordException does nothing here, unlike Crashlytics.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {}
    public void setUserId(String identifier) {}
    public void setCustomKey(String key, String value) {}
    public void recordException(Throwable throwable) {}
}
