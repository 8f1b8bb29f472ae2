/*
 * Runs through the app's start in order. It starts the server, sets the base-URL property before
 * Config is first loaded, and runs the launcher in a bounded wait loop. It then stops the server
 * and builds MainActivity only from the intent the launcher started, so the main screen gets
 * whatever the launcher passed on. Every failure path prints what the launcher showed and ends
 * before the screenshot.
 */
package com.torberia.Stream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torberia.Stream.ui.LauncherActivity;
import com.torberia.Stream.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import server.ConfigServer;

/**
 * The start: runs the app in its host, Robolectric, as its users would. It serves stubs/app.json
 * with the config server stand-in, points Config.APP_BASE_URL at it, launches LauncherActivity,
 * follows it to MainActivity, prints what each screen shows and writes target/main-screen.png.
 * Not part of the tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port; url() then reports the port actually bound.
        ConfigServer server = new ConfigServer(Paths.get("stubs/app.json"), 0);
        // Set before Config is first touched, which happens in the launcher's setup or the print
        // below, because Config reads the property only once.
        System.setProperty("app.base.url", server.url());
        // A device sets it; Robolectric leaves it null, and Fresco's SoLoader needs it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("native").toString();

        Robolectric.buildActivity(LauncherActivity.class).setup();
        System.out.println("Launcher: fetching " + Config.APP_BASE_URL);
        Intent next = null;
        // Each round moves the paused main looper on by 500 ms so the launcher's delay passes,
        // then sleeps 100 ms of real time so the worker thread's fetch can return. It stops on a
        // started activity or on a toast, the sign of a failed fetch. At worst this is 100 rounds,
        // about 10 seconds of real sleep.
        for (int i = 0; i < 100 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // Popping the started-activity queue consumes the intent, so the value is kept in
            // next.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        server.stop();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Launcher dialog: " + message.getText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Launcher toast: " + ShadowToast.getTextOfLatestToast());
        }
        // With no MainActivity intent there is nothing to show or draw.
        if (next == null) return;

        // Built from the launcher's own intent, so it carries the "app" extra the launcher
        // attached.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the posted adapter and layout work, so the rows exist before they are read.
        shadowOf(getMainLooper()).idle();
        System.out.println("Main screen: " + ((Toolbar) main.findViewById(R.id.home_toolbar)).getTitle());
        RecyclerView rows = main.findViewById(R.id.mainRecycler);
        // getChildCount counts only the rows laid out on screen, not every page in the adapter.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  row " + (i + 1) + ": " + ((TextView) rows.getChildAt(i).findViewById(R.id.item_title)).getText());
        }

        View screen = main.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
