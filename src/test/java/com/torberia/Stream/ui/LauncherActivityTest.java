/*
 * Runs LauncherActivity against a ConfigServer on one port fixed for the whole class. It covers
 * four cases: success, no network, a refused connection and a 404 answer. Each test starts and
 * stops its own servers, so the port is free again for the next one. The fetch runs on a real
 * thread, so the tests alternately advance the paused main looper and sleep until an activity or a
 * dialog appears.
 */
package com.torberia.Stream.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torberia.Stream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Resolved against the working directory the tests run in.
     */
    private static final Path CONFIG = Paths.get("stubs/app.json");
    /**
     * Static initializers run in textual order, so PORT has its value before the static block
     * below builds the address from it.
     */
    private static final int PORT = freePort();

    static {
        // Read once, when Config is first loaded: every test here uses this address.
        System.setProperty("app.base.url", "http://127.0.0.1:" + PORT + "/app.json");
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            // A static field initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the launcher's 500 ms delay pass and its fetch, on a real worker thread, come back. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 500 ms on the looper and 100 ms of real sleep. The loop ends early
        // once done is true and never fails by itself, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static Intent awaitMainActivity() throws InterruptedException {
        // A one-element array lets the lambda store the popped intent, since a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is saved on the same
        // call that tests it.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void fetchesTheConfigAndOpensTheMainScreenWithIt() throws Exception {
        // The server runs before the launcher starts, since the fetch follows shortly after setup.
        ConfigServer server = new ConfigServer(CONFIG, PORT);
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

            // The expected extra is the file with its line breaks dropped, so the launcher must
            // hand on the body otherwise unchanged.
            assertEquals(String.join("", Files.readAllLines(CONFIG)), awaitMainActivity().getStringExtra("app"));
            // After starting MainActivity the launcher finishes, so Back cannot return to it.
            assertTrue(launcher.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAConnectionTheDialogsTryAgainFetches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes AppUtils.isConnected false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class).setup();

        // Read right after setup with no looper idling, so the offline dialog is shown without
        // waiting for any fetch.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Compared with the string resources rather than literals, so changing the text keeps the
        // test valid.
        assertEquals(app.getString(R.string.dialog_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.dialog_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Started only after the dialog checks, so only the Try-again click can reach it.
        ConfigServer server = new ConfigServer(CONFIG, PORT);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitMainActivity();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedFetchShowsTheExceptionAndStays() throws Exception {
        // Nothing listens at the address.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // The failure comes back from the worker thread, so the test waits for the dialog rather
        // than reading it at once.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception:"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started, so the queue is empty and gives null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void aNonOkStatusShowsItAndTryAgainFetches() throws Exception {
        // Serves only /pom.xml, so the launcher's /app.json gets 404.
        ConfigServer server = new ConfigServer(Paths.get("pom.xml"), PORT);
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            runUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            server.stop();
        }
        // The toast's text includes the HTTP status code of the failed response.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));

        // The first server was stopped in the finally above, so this one can bind the same port
        // again.
        server = new ConfigServer(CONFIG, PORT);
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitMainActivity();
        } finally {
            server.stop();
        }
    }
}
