/*
 * AdReporter.requestAd calls at most one of these methods, on the main looper.
 */
package com.dralarix.plugin;

import java.util.List;

/**
 * Runs the waterfall of one ad request: start gets the ad server's groups, onError its failure.
 */
public interface AdLoader {
    void start(List<List<AdRequestConfig>> groups);

    void onError(int errorCode, String errorMsg);
}
