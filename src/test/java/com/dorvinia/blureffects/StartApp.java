package com.dorvinia.blureffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user would: the launcher's CropActivity, its picture request answered with
 * the file given by -Dpicture, then the blur screen, whose screen is written to target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dpicture=some.png
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts CropActivity, answers its pick with the picture, and returns the blur screen once built. */
    static ActivityController<AdjustEffectsActivityCenter> open(Uri picture) throws Exception {
        ActivityController<AdjustEffectsActivityCenter> screen = launch(picture);
        waitForBuild(screen.get());
        return screen;
    }

    static ActivityController<AdjustEffectsActivityCenter> launch(Uri picture) {
        Activity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return Robolectric.buildActivity(AdjustEffectsActivityCenter.class, shadowOf(crop).getNextStartedActivity()).setup();
    }

    /** Lets the background build of the blur variants finish. */
    static void waitForBuild(AdjustEffectsActivityCenter screen) throws Exception {
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!screen.canStartBuild || screen.ovSrc == null);
    }

    @Test
    public void start() throws Exception {
        View decor = open(Uri.fromFile(new File(System.getProperty("picture")))).get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
