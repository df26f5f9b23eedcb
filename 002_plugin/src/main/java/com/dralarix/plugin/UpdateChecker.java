/*
 * Runs a plugin update check on AdReporter's worker thread. It asks the server's update endpoint
 * with the current plugin version, and if the answer names a higher version, it fetches the
 * answer's url into a temp file and renames that file to the version number, so the version file
 * appears only after the copy has finished.
 */
package com.dralarix.plugin;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Asks the ad server for a newer plugin and downloads it into the SDK cache dir, named by its
 * version.
 */
public class UpdateChecker {

    public static void check(final Context context) {
        AdReporter.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                File temp = null;
                try {
                    JSONObject update = new JSONObject(AdReporter.get("update", "ver", String.valueOf(FusionAdFactory.getPluginVer())));
                    int version = update.optInt("version");
                    // optInt gives 0 when the version is missing; with plugin version 271, an
                    // answer of 272 downloads, while 271 stops here.
                    if (version <= FusionAdFactory.getPluginVer()) {
                        return;
                    }
                    // A relative url such as files/p.jar is resolved against serverUrl.
                    URL url = new URL(new URL(SdkManager.getInstance().serverUrl), update.getString("url"));
                    temp = CacheFiles.createTempFile(context);
                    AdReporter.copy(url.openStream(), new FileOutputStream(temp));
                    temp.renameTo(new File(CacheFiles.getSdkCacheDir(context), String.valueOf(version)));
                } catch (Exception e) {
                    // A failed download leaves no partial file behind.
                    CacheFiles.deleteRecursively(temp);
                }
            }
        });
    }
}
