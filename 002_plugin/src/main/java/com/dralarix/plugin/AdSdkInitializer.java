/*
 * Keeps the Application and Context handed to it in static fields, and makes sure TTAdSdk.init
 * runs at most once for each app id.
 */
package com.dralarix.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashSet;
import java.util.Set;

public class AdSdkInitializer {
    public static Application application;
    public static Context context;
    private static final Set<String> ttAppIds = new HashSet<String>();

    public static void initApplication(Application application) {
        AdSdkInitializer.application = application;
    }

    public static void initContext(Context context) {
        AdSdkInitializer.context = context;
    }

    /**
     * The TT SDK is initialised once for each app id.
     */
    public static synchronized void initTTAdSdk(Context context, String appId, String appName) {
        // add returns false for an id already in the set, and synchronized keeps two threads from
        // both passing it. Calling twice with app id a therefore initialises once.
        if (ttAppIds.add(appId)) {
            TTAdSdk.init(context, appId, appName);
        }
    }
}
