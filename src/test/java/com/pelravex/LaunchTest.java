/*
 * Two Robolectric tests check which screen the app's launcher activity leads to: with no stored
 * user it is LoginActivity, and after signIn it is HomeActivity. Both go through launch. launch
 * finds the launcher component through the package manager and sets that activity up. It then
 * moves the main looper's clock past the splash, takes the activity the splash started, and writes
 * that window to a PNG with save.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its manifest's launcher activity, follows the splash screen to the screen it opens and
 * saves that screen as target/screens/&lt;Activity&gt;.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LaunchTest extends TestSupport {

    @Test
    public void newInstallOpensLogin() throws Exception {
        assertEquals("LoginActivity", launch().getClass().getSimpleName());
    }

    @Test
    public void storedUserOpensHome() throws Exception {
        // signIn is given the user that register returns, so launch starts with a stored user.
        signIn(register("Launch"));
        assertEquals("HomeActivity", launch().getClass().getSimpleName());
    }

    /** The launcher activity, its 2 s splash, then the next screen, saved as a PNG. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity only as a class-name string, so asSubclass makes
        // the cast checked; it throws ClassCastException if the manifest's launcher is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cls, launcher).setup().get();
        // Robolectric's main looper is paused, so delayed tasks run only when its clock moves.
        // Advancing it two seconds runs everything posted for that span, so the splash has asked
        // for its next screen before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity screen = next(splash);
        await(() -> true);
        save(screen);
        return screen;
    }

    static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must be set up and laid
        // out first, since createBitmap throws for a zero width or height. Under the class's
        // qualifiers, 360x740 dp at xhdpi (2x) gives 720x1480 pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File f = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on first use; its result is not checked, because the
        // directory may already exist.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // compress returns false when the PNG cannot be written, and the assertion turns that
            // into a failed test; the quality argument has no effect on PNG.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
