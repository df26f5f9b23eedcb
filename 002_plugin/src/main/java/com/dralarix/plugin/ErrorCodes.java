/*
 * Formats error values as strings: toCode(5) gives 5, and toMessage(3, 5, x) gives 3:5:x.
 */
package com.dralarix.plugin;

/**
 * The code and message that an error report sends to the ad server.
 */
public class ErrorCodes {
    public static String toCode(int code) {
        return String.valueOf(code);
    }

    public static String toMessage(int platform, int code, String message) {
        return platform + ":" + code + ":" + message;
    }
}
