/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad network that is not to be had here:
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static boolean initialised;

    public static void init(Context context, String appId, String appName) {
        initialised = true;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
