/*
 * Renders one activity headless and writes it to a PNG. It reads the activity name from the
 * activity system property and takes it as a full class name when it has a dot, or prefixes the
 * app package otherwise. It runs the activity through setup, idles the main looper so posted work
 * finishes, then draws the decor view into a bitmap of the same size. Native graphics mode and the
 * fixed 360 by 640 dp xhdpi qualifiers make the output real pixels at a set size.
 */
package com.jalrito.assistivetouch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with Robolectric as the Android host: MainApplication,
 * then SettingActivity (or the activity named by -Dactivity=...) through resume, and saves what
 * it shows to target/launch/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "SettingActivity");
        // forName fails on an unknown class, and asSubclass throws ClassCastException when the
        // named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name
                : "com.jalrito.assistivetouch." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/launch/" + type.getSimpleName() + ".png");
        // Creates target/launch when it does not exist yet, so the first run can write the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }
}
