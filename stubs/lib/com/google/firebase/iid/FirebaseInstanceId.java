// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): an id and token made once per install.
package com.google.firebase.iid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.security.SecureRandom;

/**
 * Unlike Firebase, which gets the token from its servers, this makes a random id and token on
 * first use and keeps them in shared preferences for later calls.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super InstanceIdResult> listener) {
                final InstanceIdResult result = load(activity.getApplicationContext());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!activity.isFinishing()) listener.onSuccess(result);
                });
                return this;
            }
        };
    }

    private static synchronized InstanceIdResult load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null), token = prefs.getString("token", null);
        if (id == null || token == null) {
            id = random(8).substring(0, 11);
            token = id + ":APA91b" + random(101).substring(0, 134);
            prefs.edit().putString("id", id).putString("token", token).apply();
        }
        final String fid = id, ftoken = token;
        return new InstanceIdResult() {
            public String getId() { return fid; }
            public String getToken() { return ftoken; }
        };
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
