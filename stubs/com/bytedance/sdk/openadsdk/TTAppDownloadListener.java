/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad network that is not to be had here:
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only two of the TT ad SDK's download callbacks are declared here.
 */
public interface TTAppDownloadListener {
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
