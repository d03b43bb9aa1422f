/*
 * Builds MainActivity on a fixed 360 by 640 dp screen, checks which fragment fills the container,
 * and renders the window's root view to an image.
 */
package com.raldalio.graphingcalculator.photomath;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.advanced.photo.math.solver.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a returning user would and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Test
    public void startsOnTheKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag goes into the app's own preferences file, and commit stores it before the
        // activity is built, so setup takes the later-launch path rather than the first-start one.
        app.getSharedPreferences(app.getString(R.string.prefs_file), 0).edit().putBoolean("my_first_time", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted fragment work finish before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof KeyboardFragment);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // At xhdpi, twice the baseline density, the image is 720 by 1280 pixels; PNG is
            // lossless, so the quality of 100 is ignored.
            MainActivity.viewToBitmap(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
