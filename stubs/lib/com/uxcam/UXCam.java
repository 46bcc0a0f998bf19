// Stand-in for the UXCam SDK (com.uxcam.UXCam): records nothing.
package com.uxcam;

import android.view.View;

public class UXCam {
    public static void startWithKey(String appKey) {}
    public static void setUserProperty(String key, String value) {}
    public static void tagScreenName(String screenName) {}
    public static void occludeSensitiveView(View view) {}
}
