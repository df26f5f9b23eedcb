/*
 * Helpers for tests that talk to the local test ad server on a fixed port and pump Robolectric's
 * main looper while waiting for the plugin's answers.
 */
package com.dralarix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

/**
 * Starts the ad server stand-in at the manifest's FUSION_SERVER address and runs the main looper
 * until the plugin's answers arrive.
 */
public class TestServer {
    public static final int PORT = 18765;

    public static AdServer start(String json) throws Exception {
        // Test JSON is written with single quotes so it needs no escaping in Java strings; they
        // are swapped for double quotes before the server parses it.
        return new AdServer(json.replace('\'', '"')).start(PORT);
    }

    /** One waterfall slot as the ad server sends it. */
    public static AdRequestConfig slot(int platform, int adType, String codeId) {
        // Matches the fields the tests' s() strings send: appId "a", timeout 3000, adCount 2.
        AdRequestConfig slot = new AdRequestConfig();
        slot.platform = platform;
        slot.adType = adType;
        slot.appId = "a";
        slot.codeId = codeId;
        slot.timeout = 3000;
        slot.adCount = 2;
        return slot;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give about five seconds; the looper is idled before each
        // check so that posted callbacks have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
