/*
 * Tapping the app's icon must land on the sign-in form; the single test leans on AppTest's
 * waitUntil to run the main looper through the splash and on visibleTexts to list the screen's
 * texts, then renders the window to a PNG before the last check.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: what the host does when the user taps the app's icon. The launcher activity is
 * resolved from the manifest, created and resumed; after the splash the sign-in form shows. The
 * screen is saved as target/start-screen.png and its texts are printed (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheSignInForm() throws Exception {
        // setPackage limits the lookup to this app, so another package's launcher activity cannot
        // be resolved instead.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        assertEquals(SignInActivity.class, launcherClass);

        // setClassName makes the intent explicit, and setup() takes the activity through create,
        // start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass,
                launcher.setClassName(context, info.activityInfo.name)).setup();
        final Activity activity = controller.get();
        final View form = activity.findViewById(R.id.activity_signin_email_or_number_wrapper);
        // Alpha is waited for as well, so the screenshot below is taken only once the form is
        // fully opaque.
        waitUntil("the sign-in form", () -> form.getVisibility() == View.VISIBLE && form.getAlpha() == 1f);

        View screen = activity.getWindow().getDecorView();
        // At w360dp-h640dp and xhdpi's scale of 2, the bitmap is at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen (" + png.getPath() + "): " + visibleTexts(activity));
        // isShown also requires every ancestor to be visible, unlike the wait above, which checked
        // only the wrapper.
        assertTrue(activity.findViewById(R.id.activity_signin_email_or_number_input).isShown());
    }
}
