/*
 * Builds StartActivity with Robolectric, then repeatedly idles the main looper and builds any
 * activity the current one started. Every launch resets the counter, so the loop ends only after
 * 30 rounds of 100 ms in which nothing new starts. The last activity's class name is printed and
 * its window is drawn into a PNG.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

// The start: runs the app from StartActivity, launching what it starts, until it waits 3 s for the user.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < 30; i++, Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity started = AppTest.next(activity);
            if (started != null) {
                activity = started;
                i = 0;
            }
        }
        System.out.println(activity.getClass().getName());
        View view = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
