/*
 * init is synchronized and uses AgentApp.config as the already-started flag. Once that field is
 * set, later calls only log and the first config stays in force, even when the new one differs.
 * The three-argument overload builds a config carrying only the key and the channel, so every
 * other flag keeps its default.
 */
package com.testin.agent;

import android.app.Application;

import com.testin.agent.crash.Logger;
import com.testin.agent.report.AgentApp;
import com.testin.agent.report.AgentInitializer;

/**
 * Bugout 的入口：记下应用和配置，启动 AgentInitializer。一个进程只启动一次。
 */
public class Bugout {

    public static void init(Application application, String appKey, String channel) {
        init(new BugoutConfig.Builder(application)
                .withAppKey(appKey)
                .withChannel(channel)
                .build());
    }

    public static synchronized void init(BugoutConfig config) {
        if (AgentApp.config != null) {
            Logger.logInfo("Bugout has been initialized.");
            return;
        }
        AgentApp.context = config.getContext().getApplicationContext();
        AgentApp.config = config;
        new AgentInitializer().init(AgentApp.context);
    }
}
