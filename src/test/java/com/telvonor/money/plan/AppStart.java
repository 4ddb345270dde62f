/*
 * Smoke test of app startup: it asks the package manager for the launcher intent and launches that
 * activity. Then, up to five times, it waits for the current activity to start another and
 * launches that one, as a splash or routing chain would. After the last hop it keeps pumping the
 * main looper for 1.5 s so asynchronous loading can fill the screen. Finally it lays the window's
 * root view out at 1080 x 1920, draws it into a bitmap and saves it as a PNG; NATIVE graphics mode
 * is what makes that draw produce real pixels.
 */
package com.telvonor.money.plan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): boots the real MyAppication and the manifest's launcher activity, follows each
 * activity it starts, and writes a PNG of the screen it reaches to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Null when no activity declares the launcher category, which the assert turns into a
        // readable failure.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        Activity activity = launch(intent);
        // Capped at five hops, so two activities that keep starting each other cannot loop
        // forever.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = waitForNextActivity(activity);
            // No new start within the wait means this activity is where startup lands.
            if (next == null) break;
            activity = launch(next);
        }
        settle(activity, 1500);
        System.out.println("Started on " + activity.getClass().getSimpleName());
        File png = new File("target/start.png");
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while background work (network, store) finishes; returns the next started activity. */
    static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // 100 rounds of 50 ms, about five seconds per hop.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Unlike waitForNextActivity it ignores started activities; 1500 ms gives 30 rounds.
     */
    static void settle(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // The decor view is not sized by a real display here, so it is measured and laid out
        // explicitly at the bitmap's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory, relative to the working directory, when it does not exist
        // yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
