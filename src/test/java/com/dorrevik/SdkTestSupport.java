package com.dorrevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.config.Constants;
import com.dorrevik.fragment.SdkFragment;
import com.dorrevik.util.ResIds;
import com.dorrevik.util.StatsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.ApiServer;

/** Starts the server stand-in once, points the SDK at it, and opens pages as a game does. */
public abstract class SdkTestSupport {

    private static com.sun.net.httpserver.HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The server starts once per JVM and is shared by all test classes. Port 0 lets the system
        // pick a free port.
        if (server == null) {
            server = ApiServer.start(0);
            // The SDK takes its server address from this property. The trailing "/" lets tests
            // append paths such as "help".
            System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    private final List<ActivityController<SdkActivity>> opened = new ArrayList<ActivityController<SdkActivity>>();

    /** The game's start; the crash handler it installs is taken off again, so no test kills the JVM. */
    @Before
    public void initSdk() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Dorrevik.init(app(), "10001", "key");
        // Restored right after init, before any test code runs.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** Pages left open would keep the restart receiver's static flag set for the next test. */
    @After
    public void closePagesAndTimer() {
        for (ActivityController<SdkActivity> c : opened) {
            try {
                // Runs pause, stop and destroy in turn. A page the test already destroyed throws,
                // and that is skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // destroyed by the test itself
            }
        }
        // The timer is static, so it would keep running into the next test.
        StatsReporter.stopOnlineTimer();
    }

    protected static String server() {
        return Constants.getServer();
    }

    protected static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    protected ActivityController<SdkActivity> open(int position, Bundle extras) {
        Intent intent = new Intent(app(), SdkActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(SdkActivity.POSITION_KEY, position);
        // setup() drives create, start and resume, so the page is showing when this returns.
        ActivityController<SdkActivity> c = Robolectric.buildActivity(SdkActivity.class, intent).setup();
        // Recorded so that closePagesAndTimer destroys it after the test.
        opened.add(c);
        return c;
    }

    protected static SdkFragment page(SdkActivity activity) {
        return (SdkFragment) activity.getSupportFragmentManager().findFragmentById(ResIds.id.fragment_container);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String webUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(ResIds.id.web_view)).getLastLoadedUrl();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Signs in on the login page against the stand-in, as a player does. */
    protected void signIn(String name, String password) throws Exception {
        SdkActivity login = open(SdkActivity.LOGIN_PAGE, null).get();
        ((TextView) login.findViewById(ResIds.id.login_user)).setText(name);
        ((TextView) login.findViewById(ResIds.id.login_password)).setText(password);
        // Cleared so that a toast from an earlier step cannot end the wait at once.
        ShadowToast.reset();
        login.findViewById(ResIds.id.login_button).performClick();
        // Finishing means the sign-in went through. Any toast also ends the wait, for example on a
        // refused sign-in.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /** How many requests the stand-in has had on that address so far. */
    protected static int requests(String path) {
        int n = 0;
        // The server's threads append to LOG, so it is read under the same lock.
        synchronized (ApiServer.LOG) {
            for (String line : ApiServer.LOG) {
                // The spaces on both sides keep "help" from also counting "helper".
                n += line.contains(" " + path + " ") ? 1 : 0;
            }
        }
        return n;
    }

    /** Idles the main looper, where Volley answers, until done is true or 10 s pass. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 10 s in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Runs queued main-thread tasks, which is where Volley delivers responses.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the server threads time to answer before the next check.
            Thread.sleep(20);
        }
    }
}
