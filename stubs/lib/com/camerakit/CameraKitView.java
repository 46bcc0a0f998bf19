// Stand-in for CameraKit (com.camerakit.CameraKitView): no camera device; a capture hands back a small JPEG it draws.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.io.ByteArrayOutputStream;

/**
 * Imitates CameraKit's view without a camera: the lifecycle and permission methods are empty, and
 * a capture posts back a 160x120 single-colour JPEG instead of a photo.
 */
public class CameraKitView extends View {
    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int mFacing;
    private int mFocus;

    public CameraKitView(Context context) { this(context, null); }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void captureImage(final ImageCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mFacing == 1 ? Color.rgb(200, 170, 150) : Color.rgb(120, 150, 190));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> callback.onImage(this, jpeg));
    }

    public int getFacing() { return mFacing; }
    public void setFacing(int facing) { mFacing = facing; }
    public void toggleFacing() { mFacing = mFacing == 0 ? 1 : 0; }
    public void setFocus(int focus) { mFocus = focus; }
}
