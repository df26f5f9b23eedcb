/*
 * Runs two jobs on a shared cached thread pool. requestAd fetches a waterfall from the ad server's
 * config path, parses it into groups of AdRequestConfig slots and hands it to the AdLoader on the
 * main looper. reportError sends event reports to the report path without reading the reply. Both
 * build their URL through get, and requestAd stores its request and loader in AdRequestConfig's
 * static fields first.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ad server: asks it for the waterfall of a request and reports ad events to it.
 */
public class AdReporter {
    /**
     * The code given to the loader when no answer could be read or parsed, or when the answer
     * carried no code of its own.
     */
    public static final int ERROR_SERVER_UNREACHABLE = -2000001;
    /**
     * A cached pool creates threads as needed, so a slow request does not hold up the next one.
     */
    static final ExecutorService WORKER = Executors.newCachedThreadPool();

    /**
     * Asks the ad server for the waterfall on a worker thread and hands it to the loader on the main
     * looper, only while this request is still the current one.
     */
    public static void requestAd(Activity activity, final AdRequestConfig request, final AdLoader loader) {
        AdRequestConfig.currentRequest = request;
        AdRequestConfig.currentCallback = loader;
        // Read on the calling thread before the task runs, so the request uses the code held at
        // call time.
        final String uid = UniqueCodeHolder.uniqueCode;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                List<List<AdRequestConfig>> groups = null;
                int code = ERROR_SERVER_UNREACHABLE;
                String message = "ad server unreachable";
                try {
                    JSONObject answer = new JSONObject(get("config", "appId", request.appId, "codeId", request.codeId, "uid", uid));
                    JSONArray groupArray = answer.optJSONArray("groups");
                    if (groupArray != null) {
                        groups = toGroups(groupArray);
                    } else {
                        // An answer without groups is treated as an error: its code and message
                        // fields win, and a missing field keeps its default.
                        code = answer.optInt("code", code);
                        message = answer.optString("message", message);
                    }
                } catch (Exception e) {
                }
                // If fetching or parsing threw, groups is still null here and the loader gets the
                // error path with the default code.
                final List<List<AdRequestConfig>> result = groups;
                final int errorCode = code;
                final String errorMessage = message;
                // The values were copied into finals above so the posted runnable can read them,
                // and the loader is called on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: request A is made, then request B before A's answer arrives. B
                        // replaced both fields, so A's answer is dropped and only B's loader is
                        // called.
                        if (AdRequestConfig.currentRequest != request || AdRequestConfig.currentCallback != loader) {
                            return;
                        }
                        if (result != null) {
                            loader.start(result);
                        } else {
                            loader.onError(errorCode, errorMessage);
                        }
                    }
                });
            }
        });
    }

    public static void report(Activity activity, int type, AdRequestConfig config) {
        // Plain events send an empty code and message.
        reportError(activity, type, config, "", "");
    }

    /**
     * Sends the event without waiting for the answer.
     */
    public static void reportError(Activity activity, final int type, final AdRequestConfig config, final String code, final String message) {
        final String uid = UniqueCodeHolder.uniqueCode;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get("report", "type", String.valueOf(type), "platform", String.valueOf(config.platform),
                            "codeId", config.codeId, "code", code, "message", message, "uid", uid);
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * GET on the ad server; params are names and values in turn.
     */
    static String get(String path, String... params) throws IOException {
        // serverUrl is used as the prefix as it stands, so path is appended directly after it.
        StringBuilder url = new StringBuilder(SdkManager.getInstance().serverUrl).append(path);
        for (int i = 0; i < params.length; i += 2) {
            // Example: get("config", "appId", "a", "uid", null) asks for serverUrl +
            // config?appId=a&uid=, with the null value becoming empty. An odd number of params
            // fails on the missing value.
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(params[i + 1] == null ? "" : URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(new URL(url.toString()).openStream(), body);
        return body.toString("UTF-8");
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even if reading or writing throws.
            in.close();
            out.close();
        }
    }

    private static List<List<AdRequestConfig>> toGroups(JSONArray groupArray) {
        List<List<AdRequestConfig>> groups = new ArrayList<List<AdRequestConfig>>();
        for (int i = 0; i < groupArray.length(); i++) {
            // Each entry must itself be an array; a non-array entry gives null here, and the
            // exception that follows sends the request to its error path.
            JSONArray slots = groupArray.optJSONArray(i);
            List<AdRequestConfig> group = new ArrayList<AdRequestConfig>();
            for (int j = 0; j < slots.length(); j++) {
                group.add(toConfig(slots.optJSONObject(j)));
            }
            groups.add(group);
        }
        return groups;
    }

    private static AdRequestConfig toConfig(JSONObject slot) {
        AdRequestConfig config = new AdRequestConfig();
        config.platform = slot.optInt("platform");
        config.adType = slot.optInt("adType");
        // Missing strings read as null and missing numbers as 0. The slot {'platform': 3,
        // 'codeId': 'tt', 'timeout': 3000} gives platform 3, codeId tt, timeout 3000 and adType 0.
        config.appId = slot.optString("appId", null);
        config.appName = slot.optString("appName", null);
        config.codeId = slot.optString("codeId", null);
        config.timeout = slot.optLong("timeout");
        config.adCount = slot.optInt("adCount");
        config.imageWidth = slot.optInt("imageWidth");
        config.imageHeight = slot.optInt("imageHeight");
        config.expressWidth = (float) slot.optDouble("expressWidth", 0);
        config.expressHeight = (float) slot.optDouble("expressHeight", 0);
        config.orientation = slot.optInt("orientation");
        config.userId = slot.optString("userId", null);
        config.mediaExtra = slot.optString("mediaExtra", null);
        config.posId = slot.optString("posId", null);
        return config;
    }
}
