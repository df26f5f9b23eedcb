/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body, so receiving
 * these calls changes nothing; the class's only state is the static enabled flag.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered at init. enabled stays set until the first ad request clears it.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so one value is shared by every instance and reader; it is true from the moment the
     * class is loaded.
     */
    public static boolean enabled = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
