/*
 * Stand-in for the GDT ad SDK (com.qq.e), an ad network that is not to be had here: only what the
 * plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
