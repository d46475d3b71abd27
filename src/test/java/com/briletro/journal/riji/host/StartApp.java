/*
 * Launches the launcher activity under Robolectric and takes the intent it starts to build the
 * first real screen. It lets the main looper run for about three seconds of wall time. Then it
 * prints every visible non-empty text on that screen and writes a PNG of its decor view. The
 * system property riji.openPwd seeds the open password first, and riji.png chooses the output
 * file, defaulting to target/start.png.
 */
package com.briletro.journal.riji.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletro.journal.riji.AppContext;
import com.briletro.journal.riji.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sj.keyboard.utils.SharedUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (README): launches the launcher activity under Robolectric against the server
 * named by -Driji.server, prints the texts of the first screen and writes a PNG of it (-Driji.png, default
 * target/start.png). -Driji.openPwd=CODE starts with that open password on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so the shadow application reports this permission as
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String pwd = System.getProperty("riji.openPwd");
        if (pwd != null) {
            SharedUtils.saveBoolean(app, "showPwd", true);
            SharedUtils.saveString(app, "openPwd", pwd);
            ((AppContext) app).onCreate();
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The intent that WelcomeActivity started during setup. If it started none, next is null
        // and the following line throws a NullPointerException.
        Intent next = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        // Thirty rounds of a 100 ms sleep followed by draining the main looper, about three
        // seconds in all. This lets work that posts back to the main thread later still reach the
        // screen before it is printed and drawn.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName());
        printTexts(root);
        // The decor view must already be laid out: a width or height of 0 makes createBitmap throw
        // an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("riji.png", "target/start.png"));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, printing a view's own text before its children's. A view
     * that is not VISIBLE is skipped together with its whole subtree, so the text of INVISIBLE or
     * GONE parts is never printed.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
