/*
 * Collects slot errors through addError and later passes one of them to a listener through
 * notifyError.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

/**
 * Keeps the latest slot error of a waterfall, so that it can reach the listener when every group
 * has failed.
 */
public class AdEventDispatcher {
    public boolean hasError;
    public int platform;
    public int code;
    public String message;

    public void addError(int platform, int code, String message) {
        // Each call overwrites the previous one, so after errors from platform 3 and then platform
        // 5 only the platform 5 error is kept.
        this.hasError = true;
        this.platform = platform;
        this.code = code;
        this.message = message;
    }

    /**
     * Returns false when no error was recorded.
     */
    public boolean notifyError(CommonListener listener) {
        if (!hasError) {
            return false;
        }
        // hasError is not reset here, so a second call reports the same error again.
        listener.onError(platform, code, message);
        return true;
    }
}
