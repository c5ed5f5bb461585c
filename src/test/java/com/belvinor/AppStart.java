/*
 * Starts the app under Robolectric with native graphics and lets it run for three seconds. It then
 * draws the window's decor view into a bitmap saved as target/start.png and prints every shown
 * text. The server is started once for the class, before the activity exists, so the app's first
 * requests can reach it.
 */
package com.belvinor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvinor.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (README): the stand-in server, then the launcher activity with the real
 * application. Writes the screen to target/start.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTests.server();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTests.start();
        // waitFor idles the main looper until this deadline passes, so queued work gets a fixed
        // three seconds instead of a wait for any particular view.
        long settle = System.currentTimeMillis() + 3000;
        AppTests.waitFor("the first screen", () -> System.currentTimeMillis() > settle);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the screen pixel for
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        for (String text : AppTests.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
