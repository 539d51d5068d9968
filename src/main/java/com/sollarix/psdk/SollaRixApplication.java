/*
 * Starts the SDK when the process starts. SollaRix is set up from this Application before any
 * activity runs, and a lifecycle callback keeps SDKUtils pointed at the most recently resumed
 * activity, which SDKUtils.getCurActivity later returns.
 */
package com.sollarix.psdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sollarix.utils.SDKUtils;

/**
 * 在应用启动时初始化SollaRix，并记录当前Activity
 */
public class SollaRixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            SollaRix.getInstance().setup(this);
        } catch (Exception e) {
            // The setup failure is rethrown unchecked, so the process stops at launch instead of
            // running with an SDK that was never set up.
            throw new IllegalStateException("sollarix/config.json", e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                SDKUtils.setCurActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }
}
