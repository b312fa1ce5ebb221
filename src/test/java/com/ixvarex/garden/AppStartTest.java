/*
 * One Robolectric test follows a cold start. It checks the installed Application class, resolves
 * the launcher activity through the package manager and skips its tour. It then builds the
 * MainActivity that the tour starts and draws that screen into a 480x800 PNG. Native graphics mode
 * lets the drawing produce real pixels.
 */
package com.ixvarex.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ixvarex.garden.activity.GardenApplication;
import com.ixvarex.garden.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's system would: the Application named in the manifest, then the launcher
 * activity, which hands on to MainActivity once the tour is done. Saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsLauncherThenMainScreen() throws Exception {
        TestSupport.installProviders();
        assertTrue(ApplicationProvider.getApplicationContext() instanceof GardenApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ixvarex.garden");
        // The launcher class is looked up rather than named, so the test follows whatever activity
        // the manifest marks as launcher.
        ResolveInfo launcher = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(launch, 0);
        Activity tour = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        tour.findViewById(R.id.skip).performClick();
        // Runs any work the click posted, so it has finished before the checks.
        ShadowLooper.idleMainLooper();
        // The default true makes the check fail if WalkthroughEn was never written.
        assertFalse(tour.getSharedPreferences("MyApp_Settings", 0).getBoolean("WalkthroughEn", true));
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window, so the decor view holds the inflated content to draw.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The decor view is measured and laid out at the bitmap's exact size before drawing, so it
        // fills all 480x800 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(screen));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
