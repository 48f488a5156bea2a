package com.sytatec.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sytatec.picture.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): runs the app in Robolectric, its host here, with the stand-in server and
 * media store and a few photos, opens the launcher activity and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestEnv.setUp();
        TestEnv.photo("start_1.jpg", 800, 600);
        TestEnv.photo("start_2.jpg", 600, 800);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + activity.getClass().getSimpleName() + " (feature entries, home, VIP and My tabs);"
                + " screenshot: " + png);
    }
}
