/*
 * Tracks the app's visible state through activity callbacks. The resumed activity's class name is
 * kept in a static field for crash reports. A count of started activities detects the move to the
 * background, and when it falls to zero with reportOnBack set, the pending events and the cache
 * are sent.
 */
package com.testin.agent.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.testin.agent.cache.CacheManager;

/**
 * 记下当前的页面；应用退到后台时，若设置了 reportOnBack，上报缓存的数据
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public static String currentActivity = "";
    /**
     * Started minus stopped activities; zero means no activity is visible.
     */
    private int startedCount = 0;

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // When A opens B, A stops only after B starts, so the count goes 1, 2, 1 and nothing is
        // sent. Leaving B for the home screen takes it from 1 to 0.
        if (startedCount == 0 && AgentApp.config.isReportOnBack()) {
            CacheManager.getInstance().sendPending();
            CacheManager.getInstance().sendCache(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
