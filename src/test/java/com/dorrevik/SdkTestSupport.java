package com.dorrevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.config.Constants;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.ApiServer;

/** Starts the server stand-in once, points the SDK at it, and opens pages as a game does. */
public abstract class SdkTestSupport {

    private static com.sun.net.httpserver.HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    @After
    public void stopSdkThreads() {
        com.dorrevik.util.StatsReporter.stopOnlineTimer();
    }

    protected static String server() {
        return Constants.getServer();
    }

    protected static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    protected static ActivityController<SdkActivity> open(int position, Bundle extras) {
        Intent intent = new Intent(app(), SdkActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(SdkActivity.POSITION_KEY, position);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup();
    }

    /** Idles the main looper, where Volley answers, until done is true or 10 s pass. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
