/*
 * Application-level hook for the hybrid container. When the app process starts it initializes the
 * Fusion ad SDK with the application and an app id string, then logs completion; the activity
 * lifecycle callbacks do nothing and supportMulti reports false.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class EasDelegate extends ApplicationDelegate {

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        // The context is cast to Application, so it must be the application object itself.
        FusionAdSDK.init((Application) context, "YOUR_FUSION_APP_ID");
        Log.i("FusionAdSDKinit", "初始化完成");
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {

    }

    @Override
    public boolean supportMulti() {
        return false;
    }
}
