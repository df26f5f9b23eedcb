/*
 * Keeps one process-wide SdkManager whose serverUrl stays null until init reads the FUSION_SERVER
 * meta-data string; UpdateChecker resolves download paths against it, so init must run before an
 * update check.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the ad server's address, the meta-data FUSION_SERVER of the app's manifest.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public String serverUrl;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) throws PackageManager.NameNotFoundException {
        serverUrl = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("FUSION_SERVER");
    }
}
