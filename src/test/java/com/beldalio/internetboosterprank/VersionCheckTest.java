/*
 * Tests MainActivity's version check against a local HTTP server on a free loopback port, reached
 * through the versionUrl system property. Each launch waits on Volley request events until the
 * request finishes, then checks dialogs, toasts, started intents and finishing. A differing major
 * or minor must raise a non-cancelable update dialog and a toast, a matching one must do nothing,
 * and non-JSON, HTTP 500 and refused connections must each show their own toast.
 */
package com.beldalio.internetboosterprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * VersionServer answers any path under /app_version/, so this exact path is only what the
     * activity is expected to request.
     */
    private static final String PATH = "/app_version/com.beldalio.internetbooster";

    private HttpServer server;

    @After
    public void stopServer() {
        // Null when a test fails before serve() runs.
        if (server != null)
            server.stop(0);
    }

    private String serve(String version) throws IOException {
        // Port 0 lets the system choose a free port, read back through getAddress(); force is
        // false.
        server = VersionServer.start(0, version, false);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the path with the status and a body that is not JSON. */
    private void reply(String path, int status) {
        // An extra context for a path outside /app_version/, so one server gives both good and bad
        // replies.
        server.createContext(path, exchange -> {
            byte[] body = "no json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Starts MainActivity against the URL and runs until its version request has finished. */
    private static MainActivity launchAgainst(String url) throws InterruptedException {
        // Set before the activity is built, since the URL is taken while it starts.
        System.setProperty("versionUrl", url);
        AtomicBoolean finished = new AtomicBoolean();
        // Attached before the activity enqueues its request, so the finish event cannot be missed.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                finished.set(true);
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Volley sends REQUEST_FINISHED after success and failure alike, so this wait covers the
        // error cases.
        MainActivityTest.waitFor(finished::get, 10000);
        return activity;
    }

    @Test
    public void otherMajorMinorAsksToUpdate() throws Exception {
        // 0.3.0 differs in its minor part from 0.2.9, which the next test treats as matching, so
        // it must count as an update.
        String url = serve("0.3.0") + PATH;

        MainActivity yes = launchAgainst(url);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UPDATE NEWS", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(ShadowToast.showedToast("Version Diff"));
        // Yes must open the store page for the package and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beldalio.internetbooster", store.getDataString());
        assertTrue(yes.isFinishing());

        MainActivity no = launchAgainst(url);
        // No must finish the activity without starting anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }

    @Test
    public void sameMajorMinorDoesNothing() throws Exception {
        MainActivity activity = launchAgainst(serve("0.2.9") + PATH);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badRepliesAndFailuresShowTheirToast() throws Exception {
        String url = serve("0.2.1");
        reply("/text", 200);
        reply("/fail", 500);

        launchAgainst(url + "/text");
        // Status 200 with a body that is not JSON must reach the JSON parse error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json error"));

        launchAgainst(url + "/fail");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.serverError),
                ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        launchAgainst("http://127.0.0.1:" + closedPort + PATH);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network_timeout),
                ShadowToast.getTextOfLatestToast());
    }
}
