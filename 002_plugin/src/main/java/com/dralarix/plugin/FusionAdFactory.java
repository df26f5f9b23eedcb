/*
 * Static entry points that set up the ad plugin and start ad requests. init wires the application
 * into the SDK helpers, records the app id and registers a lifecycle watcher. getAd later unpacks
 * a caller-supplied argument array into an activity, a request config and a loader, and hands them
 * to AdReporter.requestAd.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dralarix.fusionsdk.IFusionAdSDKListener;
import com.dralarix.fusionsdk.activity.AdDelegate;

public class FusionAdFactory extends FusionAdBase {
    public static String channelAppId;
    public static final String TAG = "FusionAdFactory";

    public static void setUniqueCode(String uniqueCode) {
        // Only the first non-empty code is kept; later calls, even with a different code, leave it
        // unchanged.
        if (!TextUtils.isEmpty(uniqueCode) && UniqueCodeHolder.uniqueCode == null) {
            UniqueCodeHolder.uniqueCode = uniqueCode;
        }
    }

    /**
     * The listener hears success only when appId is non-empty, and it hears it before
     * ActivityUtils, SdkManager and the lifecycle callbacks are set up. Any exception ends init
     * silently, so the steps after it are skipped.
     */
    public static void init(Application context, String appId, IFusionAdSDKListener fusionAdSDKListener) {
        try {
            AdSdkInitializer.initApplication(context);
            AdSdkInitializer.initContext(context.getApplicationContext());
            if (!TextUtils.isEmpty(appId)) {
                if (fusionAdSDKListener != null) {
                    fusionAdSDKListener.onSdkInitSuccess();
                }
                channelAppId = appId;
            }

            ActivityUtils.init(context.getApplicationContext());
            SdkManager.getInstance().init(context);
            context.registerActivityLifecycleCallbacks(new ActivityLifecycleManager());
        } catch (Exception e) {
        }
    }

    public static AdDelegate getAdDelegate() {
        return new PluginAdDelegate();
    }

    public static void checkUpdate(Context context) {
        try {
            UpdateChecker.check(context);
        } catch (Exception e) {
        }
    }

    public static int getPluginVer() {
        return 271;
    }

    /**
     * object[0] must be the Activity, and FusionAdBase.getAdFusionConfig must return exactly two
     * entries, config then loader, or nothing is requested.
     */
    public static void getAd(Object[] object) {
        try {
            ActivityLifecycleManager.enabled = false;

            Activity activity = (Activity) object[0];
            Object[] configs = FusionAdBase.getAdFusionConfig(object);
            if (configs != null && configs.length == 2) {
                AdRequestConfig requestConfig = (AdRequestConfig) configs[0];
                AdLoader loader = (AdLoader) configs[1];
                // The shared current request and callback are cleared before the new request
                // starts.
                AdRequestConfig.currentRequest = null;
                AdRequestConfig.currentCallback = null;
                if (activity != null && requestConfig != null && loader != null) {
                    AdReporter.requestAd(activity, requestConfig, loader);
                }
            }
        } catch (Exception e) {
        }

    }

}
