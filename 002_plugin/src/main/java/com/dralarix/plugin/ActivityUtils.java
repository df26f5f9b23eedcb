/*
 * Static helpers: a Context stored by init for later readers, a decode that returns its argument,
 * and a check of the FusionAdSDK version.
 */
package com.dralarix.plugin;

import android.content.Context;

import com.dralarix.fusionsdk.FusionAdSDK;

public class ActivityUtils {
    public static Context context;

    /**
     * The plugin's hidden strings are handed back as they are given.
     */
    public static String decode(String value) {
        return value;
    }

    public static void init(Context context) {
        ActivityUtils.context = context;
    }

    /**
     * SDK versions from 266 on take the newer listener callbacks.
     */
    public static boolean isCallbackSupported() {
        // Example: SDK version 265 gives false, and 266 gives true.
        return FusionAdSDK.getSdkVersion() >= 266;
    }
}
