/*
 * Starts the agent off the caller's thread. init launches InitThread and, if configured, starts a
 * QAMaster session right away on the calling thread. InitThread stops early when a required
 * permission is missing. Otherwise it prepares AgentApp, installs the Java and native crash
 * monitors as configured, starts the cache uploader, registers activity lifecycle callbacks on API
 * 14 and later, and finally sets AgentApp.initialized. Any exception aborts the remaining steps
 * and is sent through CrashHandler.reportError.
 */
package com.testin.agent.report;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qamaster.android.QAMaster;
import com.testin.agent.BugoutConfig;
import com.testin.agent.crash.AgentUtil;
import com.testin.agent.crash.Logger;
import com.testin.agent.util.NdkCrashMonitor;

public class AgentInitializer {

    private class InitThread extends Thread {
        private Context context;

        private InitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                if (!checkPermissions(this.context)) {
                    Logger.logInfo("Bugout Init Failed.");
                    return;
                }

                // Must come first: it blocks until startup finishes, and the following steps read
                // AgentApp.config and AgentApp.context.
                AgentApp.getInstance().startServices();
                if (AgentApp.config.isOpenCrash()) {
                    Logger.logDebug("Monitor java code crash.");
                    // CrashHandler.getInstance captures the handler that was the default before
                    // this line, so it can later pass crashes on to it.
                    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this.context));
                }

                if (AgentApp.config.isCollectNDKCrash()) {
                    Logger.logDebug("Monitor native code crash.");
                    NdkCrashMonitor.start(this.context);
                }

                startUploader(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ((Application) AgentApp.context).registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor());
                } else {
                    Logger.logInfo("API Level is less than 14. App on background don't report data function can not be used!!!");
                }

                // Reached only when every step above succeeded; a failed permission check or an
                // exception leaves it false.
                AgentApp.initialized = true;
                Logger.logInfo("Bugout Init Successed");
            } catch (Exception e) {
                Logger.logInfo("Bugout Init Failed. " + e.toString());
                CrashHandler.reportError(e);
            }

            super.run();
        }
    }

    private void startUploader(Context context) {
        CacheUploader.create(context).start();
    }

    private boolean checkPermissions(Context context) {
        boolean pass = true;

        // Stops at the first missing permission, so only that one is logged even if several are
        // missing.
        for (int i = 0; i < BugoutConfig.permissions.length; ++i) {
            String permission = BugoutConfig.permissions[i];
            if (!AgentUtil.hasPermission(context, permission)) {
                Logger.logInfo(permission + " is missing!!!");
                pass = false;
                break;
            }
        }

        return pass;
    }

    public void init(Context context) {
        (new InitThread(context)).start();
        // Runs concurrently with InitThread and reads AgentApp.config, which the caller must
        // already have set.
        if(AgentApp.config.isOpenQAMaster()) {
            Logger.logDebug("QAMaster start.");
            QAMaster.startNewSession(context, AgentApp.config.getAppKey(), AgentUtil.getClientId(context), AgentApp.config.enableCloseOption());
        }

    }

}
