// The start, not a test: starts the server and SMTP replacements, launches the manifest's launcher activity under
// Robolectric (the app's host here) with App as the application, follows the screens it opens, then prints the
// screen reached and its visible text and writes target/screen.png. Run: mvn -q test -Dtest=AppHost
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ParentServer;
import server.SmtpServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        ParentServer server = ParentServer.start();
        SmtpServer smtp = SmtpServer.start();
        try {
            Class<?> mail = Class.forName("app.util.MailSender");
            mail.getMethod("setHost", String.class).invoke(null, "127.0.0.1");
            mail.getMethod("setPort", int.class).invoke(null, smtp.port());
            Activity screen = launch(server, 5);
            System.out.println("Screen reached: " + screen.getClass().getName());
            System.out.println("Visible text: " + visibleText(screen.getWindow().getDecorView()));
            screenshot(screen.getWindow().getDecorView(), "target/screen.png");
            System.out.println("Screenshot: target/screen.png");
        } finally {
            smtp.stop();
            server.stop();
        }
    }

    /** Draws a window's root view into a PNG file (needs @GraphicsMode(NATIVE) on the caller). */
    public static void screenshot(View root, String file) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Points the app at the server, starts the launcher activity and follows up to hops started activities. */
    public static Activity launch(ParentServer server, int hops) throws Exception {
        Class.forName("app.theme.ThemeColors").getField("apiBaseUrl").set(null, server.baseUrl());
        Class.forName("app.api.ApiClientHolder").getField("service").set(null, null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = build(intent);
        for (int i = 0; i < hops; i++) {
            intent = settle(app);
            if (intent == null) break;
            current = build(intent);
        }
        return current;
    }

    /** Starts the app and logs in as the seed's parent; the caller settles to the screen the login opens. */
    public static void logIn(ParentServer server) throws Exception {
        Activity login = launch(server, 1);
        ((android.widget.EditText) login.findViewById(com.belritec.parent.R.id.login_et_username)).setText("parent.tan");
        ((android.widget.EditText) login.findViewById(com.belritec.parent.R.id.login_et_password)).setText("Parent123!");
        login.findViewById(com.belritec.parent.R.id.bt_login).performClick();
    }

    /** Logs in as the seed's parent and returns home once its page blocker is gone (its first loads are done). */
    public static Activity home(ParentServer server) throws Exception {
        logIn(server);
        Activity main = build(settle(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 200 && main.findViewById(com.belritec.parent.R.id.rl_page_blocker).getVisibility() != View.GONE; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    @SuppressWarnings("unchecked")
    public static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the app starts another activity or 10 s pass; returns that activity's intent. */
    public static Intent settle(android.app.Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Taps a view as a user on the phone could: shown, with a size, scrolled onto the screen first. */
    public static void tap(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not visible to tap: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        // a layout still pending (a picture that just arrived) may move it: a few frames pass before it is off the screen
        for (int frame = 0; ; frame++) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (view.getGlobalVisibleRect(new android.graphics.Rect())) break;
            if (frame == 5) throw new AssertionError("off the screen: " + view);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        view.performClick();
    }

    public static List<String> visibleText(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
