/*
 * Follows the app's chain of started activities. Each pass prints the current screen's class and
 * text, then advances the main looper three seconds so timed navigation can fire. It builds the
 * next activity from the intent the current one started and stops when none was started. A dialog
 * still showing over the final screen is printed too, and that screen is drawn in native graphics
 * mode into a PNG.
 */
package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lormedex.feizao.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app from its launcher under Robolectric, follows it to the screen it settles on,
 * prints the text of each screen and writes a picture of the last to target/screen.png.
 * Not part of the test suite: README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called only so the server is up before the launch; its result is not kept.
        StandInServer.get();
        Activity screen = AppDriver.launch();
        while (true) {
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.screenText(screen.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The intent's component names the class to build; asSubclass throws at once if that
            // class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it\n" + AppDriver.screenText(dialog.getWindow().getDecorView()));
        }
        writePng(screen.getWindow().getDecorView(), "target/screen.png");
        System.out.println("== picture: target/screen.png");
    }

    private static void writePng(View view, String path) throws IOException {
        // createBitmap throws on a zero width or height, so the view must already have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
