/*
 * Uses Phone to install the apps and launch, lets the main looper run, then draws the window's
 * decor view into a bitmap of its own size and saves it as a PNG. The qualifiers fix the screen at
 * 360x640 dp at xhdpi, which is 720x1280 pixels, and native graphics mode makes the drawing
 * produce real pixels.
 */
package com.calrolix.appclone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, with Robolectric as the phone (see README): each file of the folder given as
 * -Dapks is installed as a user app, the app is launched, and once its list shows the screen is
 * written to target/screenshot.png. Only run when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // File::isFile skips subfolders; each file gets package user.app0, user.app1 and so on by
        // its index, and its name less a trailing .apk as the label, so Foo.apk becomes Foo.
        File[] apks = new File(System.getProperty("apks")).listFiles(File::isFile);
        for (int i = 0; i < apks.length; i++) {
            Phone.installApp("user.app" + i, apks[i].getName().replaceFirst("\\.apk$", ""), apks[i], 0);
        }
        Phone.allowStorage();
        LauncherActivity activity = Phone.launch();
        // Five seconds is well past the 3 s the list takes to appear.
        LauncherActivityTest.idle(5000);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
