/*
 * Holds one ad request's fields, which AdReporter also fills from each slot of a waterfall. The
 * two static fields are shared by all instances and name the request whose answer may still be
 * delivered.
 */
package com.dralarix.plugin;

/**
 * One ad request, and one slot of the ad server's waterfall.
 */
public class AdRequestConfig {
    /**
     * The request in flight and its loader. An answer for any other request is dropped.
     */
    public static AdRequestConfig currentRequest;
    public static AdLoader currentCallback;

    public int platform;
    public int adType;
    public String appId;
    public String appName;
    public String codeId;
    /**
     * In milliseconds.
     */
    public long timeout;
    public int adCount;
    public int imageWidth;
    public int imageHeight;
    public float expressWidth;
    public float expressHeight;
    public int orientation;
    public String userId;
    public String mediaExtra;
    public String posId;
    public boolean requested;

    public void markRequested() {
        // Only sets the flag; this class never clears it.
        requested = true;
    }
}
