/*
 * Runs the app once on a 1920x1080 landscape television config and records each screen on the way
 * to the first video. The qualifiers use mdpi, so dp equal px and the 1920x1080 bitmap in show
 * matches the layout. NATIVE graphics mode lets draw produce real pixels for the PNG.
 */
package com.elralio.cibntv.focus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;



import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does, with Robolectric as its host: the content server, the launcher
 * Activity of the manifest, the splash into the main screen until the first video plays. Prints
 * each screen's visible texts and writes a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class Start {

    /**
     * Lets Start run as a plain program: JUnit runs the one test, each failure's trace goes to
     * stderr, and the exit code is 0 only when everything passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestApp.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elralio.cibntv.focus");
        // The class is taken from the launch intent's component, so whichever activity the
        // manifest marks as launcher is built.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TestApp.idleUntil("the splash's tip", () -> splash.findViewById(R.id.loading_rl_loading).getVisibility() == View.GONE);
        show("splash", splash);
        // Main is built from the intent the splash actually started, so whatever extras the splash
        // passes reach ActivityMain.
        Activity main = Robolectric.buildActivity(ActivityMain.class, TestApp.nextStarted(splash)).setup().get();
        VideoView video = main.findViewById(R.id.main_vs_layout_video);
        TestApp.idleUntil("the first video", () -> shadowOf(video).getVideoURIString() != null && video.isPlaying());
        // Gives background threads time to post, so the printed texts and the picture show the
        // screen after playback began.
        TestApp.settle();
        System.out.println("playing: " + shadowOf(video).getVideoURIString());
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // The decor view is measured and laid out at exactly 1920x1080 before drawing, so it fills
        // the bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with all its children, so only what a user could see is
        // printed; empty texts print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
