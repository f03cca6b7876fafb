package com.alvara.mengcp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app the way Android does, with Robolectric as the host, against
 * the content-server stand-in; prints the texts on the screen and writes target/start.png.
 * Run by its name only; it is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("content server: " + server.baseUrl());
        Activity activity = startLauncher();
        View decor = activity.getWindow().getDecorView();
        // The screen is drawn once its texts stop changing and the pictures have had time to load.
        List<String> shown = texts(decor);
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            List<String> now = texts(decor);
            if (!now.equals(shown)) {
                shown = now;
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : shown) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
