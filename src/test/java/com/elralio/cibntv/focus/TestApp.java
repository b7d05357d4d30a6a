/*
 * The helpers hold static state for the whole JVM. The one ContentServer is set as the http proxy,
 * so the app's HTTP requests reach it. resetDatabase has to run before an activity opens the
 * database. The idle helpers alternate main-looper steps with real sleeps, because background
 * threads post their results back to the looper.
 */
package com.elralio.cibntv.focus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elralio.cibntv.focus.databases.DbHelper;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the content server as the app's HTTP proxy, a fresh
 * database for each test's data folder, and running the main looper while background work goes on.
 */
final class TestApp {
    private static ContentServer server;

    private TestApp() {
    }

    /** Starts the content server once per JVM and points the app's HTTP at it. */
    static synchronized ContentServer server() {
        // synchronized makes sure only one server starts. The proxy properties are set once and
        // stay for the rest of the JVM, so every later test goes through the same server.
        if (server == null) {
            server = ContentServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** The app keeps its database connection in statics; each test has a new data folder. */
    static void resetDatabase() throws Exception {
        for (Field field : new Field[] { DbHelper.class.getDeclaredField("instance"),
                DBOperateUtils.class.getDeclaredField("dbUtils") }) {
            field.setAccessible(true);
            // Nulling both statics leaves nothing of the previous test's database connection in
            // them before this test's activity runs.
            field.set(null, null);
        }
    }

    /** Runs the main looper, moving its clock in small steps, until done holds. */
    static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        // The 20 s limit is wall time, not looper time. Each round moves the looper clock 100 ms
        // and sleeps 10 ms for other threads, so the looper clock can move far more than 20 s
        // before the wait gives up.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the activity starts another one, and gives its intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity takes
        // the intent off the shadow's queue, so it has to be kept the first time it is not null.
        idleUntil("the next started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs what is due on the main looper, giving background threads time to post. */
    static void settle() throws InterruptedException {
        // Thirty rounds of idle and a 10 ms sleep give other threads about 300 ms of real time;
        // idle runs only what is already due, so the looper clock does not move.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
