/*
 * DefaultFullScreenVideoLoader's tasks implement it to report these two events for the wanted
 * slot.
 */
package com.dralarix.plugin;

/**
 * Download events of an ad that offers an app.
 */
public interface DownloadCallback {
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
