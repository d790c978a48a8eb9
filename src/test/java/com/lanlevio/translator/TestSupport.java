/*
 * setUp starts StandInServer on the port named by the standin.port system property, with country
 * DE. By reflection it then clears AdManager's singleton, sets MopubAdManager's load cap back to 2
 * and clears AdAnalytics' cached country, so a test must call it before it touches the ad layer.
 * idle moves Robolectric's paused main looper by simulated time. waitFor mixes real sleeps with
 * idling for work done on other threads. The field helpers reach private state that the tests
 * check or reset.
 */
package com.lanlevio.translator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import app.ads.AdAnalytics;
import app.ads.AdManager;
import app.ads.MopubAdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Serves the stand-ins of stubs/ and gives each test the ad layer's process-wide state as a new
 * process has it, so that no test depends on another's order.
 */
public final class TestSupport {

    public static void setUp() throws Exception {
        StandInServer.start(Integer.getInteger("standin.port"), "DE");
        setField(AdManager.class, null, "instance", null);
        setField(MopubAdManager.class, null, "maxLoadsPerType", 2);
        setField(AdAnalytics.class, null, "countryCode", null);
    }

    public static void idle(long millis) {
        // idleFor advances the looper clock and runs every task due by then, including tasks
        // posted during the run; 0 runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background work goes on, until the condition holds or 5 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fifty rounds of 100 ms set a ceiling of five seconds; the method returns quietly when
        // time runs out, so callers must assert the condition themselves.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    /** How many interstitials MopubAdManager has seen shown, by its own log. */
    public static long interstitialsShown() {
        // Counts log entries under the tag MopubAd whose message contains the open text, so the
        // count only grows within a test.
        return ShadowLog.getLogsForTag("MopubAd").stream()
                .filter(log -> log.msg.contains("InterstitialAd onAdOpened")).count();
    }

    /**
     * getDeclaredField sees only fields declared on type itself, not inherited ones; owner is null
     * for static fields.
     */
    public static Object getField(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
