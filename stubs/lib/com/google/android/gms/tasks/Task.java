// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task).
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    /** Delivers the result to the listener on the main thread unless the activity is finishing by then. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);
}
