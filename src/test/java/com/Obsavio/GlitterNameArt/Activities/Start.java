/*
 * Starts one screen, named by the screen property, as the host app would. When an image property
 * is given, the file is first copied under external storage and its file URI becomes the intent's
 * data. After setup and an idle main looper, the window's decor view is drawn into a bitmap,
 * written as a PNG under target/, and its absolute path is printed.
 */
package com.Obsavio.GlitterNameArt.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts one screen as the host would and writes a PNG of its window to target/:
 * mvn -q test -Dtest=Start -Dscreen=SaveImage -Dimage=photo.png
 * The image is first copied under external storage, where the app keeps its saved images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The name is resolved in this test's package, so it must be a simple class name; an
        // unknown name throws ClassNotFoundException and a non-activity throws ClassCastException.
        String screen = System.getProperty("screen", "MainActivity");
        Class<? extends Activity> type = Class.forName(Start.class.getPackage().getName() + "." + screen)
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String image = System.getProperty("image");
        if (image != null) {
            File source = new File(image);
            File saved = new File(Environment.getExternalStorageDirectory(), source.getName());
            // Files.copy refuses to overwrite, so the run fails if a file of that name is already
            // in external storage.
            Files.copy(source.toPath(), saved.toPath());
            intent.setData(Uri.fromFile(saved));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks posted during setup so the window is laid out and settled before it is drawn.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and is printed absolute so it can be
        // opened directly.
        File png = new File("target/" + screen + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
