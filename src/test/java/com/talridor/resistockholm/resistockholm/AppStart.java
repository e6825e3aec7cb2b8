/*
 * Starts the main activity under Robolectric against BackendStub and pumps the main looper for a
 * while so background results reach the screen. It then dumps what is visible: printTexts walks
 * the view tree depth-first and prints each shown, non-empty TextView, and the decor view is drawn
 * into a bitmap that is saved as a PNG.
 */
package com.talridor.resistockholm.resistockholm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import backendstub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start (see README): launches MainActivity, the launcher activity, in Robolectric with the backend
 * stand-in running, prints the texts on screen and writes a PNG of the window to target/screen.png.
 * Not part of the test run; started by `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of idling with 100 ms sleeps give background threads about two seconds to
        // post their results, which Robolectric runs only when the looper is idled.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== Texts on screen ==");
        printTexts(root);
        // The qualifiers give a 411 x 891 dp screen at xxhdpi, three pixels per dp, so a decor
        // view filling it yields a 1233 x 2673 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Window written to target/screen.png ==");
    }

    private static void printTexts(View view) {
        // A hidden view, or one clipped fully off screen, is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
