/*
 * Value holder read by the agent. The Builder sets only context, app key, channel and the crash
 * switch; every other flag keeps its field default unless a setter is called on the built object.
 * Getters return the fields as they stand, so a change made through a setter after init is seen by
 * any later read of the same instance.
 */
package com.testin.agent;

import android.content.Context;

/**
 * Bugout 的配置，由 Builder 生成。默认值与 ConfigStore.loadSettings 的默认值相同。
 */
public class BugoutConfig {
    // AgentInitializer 只在应用拥有这些权限时启动
    public static final String[] permissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
    };

    /**
     * Any Context is accepted here; Bugout.init reduces it to the application context before
     * storing it.
     */
    private Context context;
    private String appKey;
    private String channel;
    private String userInfo;
    /**
     * Defaults: debug, log and activity collection, NDK crashes, crash and exception capture,
     * Wi-Fi-only reporting and background reporting start on. APM, network monitoring,
     * openQAMaster and the close option start off.
     */
    private boolean debug = true;
    private boolean appLogPermission = true;
    private boolean appActPermission = true;
    private boolean collectNDKCrash = true;
    private boolean openAPM = false;
    private boolean openCrash = true;
    private boolean openEx = true;
    private boolean reportOnlyWifi = true;
    private boolean reportOnBack = true;
    private boolean openNetworkMonitor = false;
    private boolean openQAMaster = false;
    private boolean closeOption = false;

    public static class Builder {
        /**
         * Each Builder wraps one config object, and build returns that same instance. Further with
         * calls on the Builder therefore still change a config that was already built.
         */
        private BugoutConfig config = new BugoutConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder withChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder withOpenCrash(boolean openCrash) {
            config.openCrash = openCrash;
            return this;
        }

        public BugoutConfig build() {
            return config;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Flags other than openCrash have setters only on the config, not on the Builder, so they are
     * changed after build.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isAppLogPermission() {
        return appLogPermission;
    }

    public void setAppLogPermission(boolean appLogPermission) {
        this.appLogPermission = appLogPermission;
    }

    public void setAppActPermission(boolean appActPermission) {
        this.appActPermission = appActPermission;
    }

    public boolean isCollectNDKCrash() {
        return collectNDKCrash;
    }

    public void setCollectNDKCrash(boolean collectNDKCrash) {
        this.collectNDKCrash = collectNDKCrash;
    }

    public void setOpenAPM(boolean openAPM) {
        this.openAPM = openAPM;
    }

    public boolean isOpenCrash() {
        return openCrash;
    }

    public void setOpenCrash(boolean openCrash) {
        this.openCrash = openCrash;
    }

    public void setOpenEx(boolean openEx) {
        this.openEx = openEx;
    }

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    public void setReportOnlyWifi(boolean reportOnlyWifi) {
        this.reportOnlyWifi = reportOnlyWifi;
    }

    public boolean isReportOnBack() {
        return reportOnBack;
    }

    public void setReportOnBack(boolean reportOnBack) {
        this.reportOnBack = reportOnBack;
    }

    public void setOpenNetworkMonitor(boolean openNetworkMonitor) {
        this.openNetworkMonitor = openNetworkMonitor;
    }

    public boolean isOpenQAMaster() {
        return openQAMaster;
    }

    public boolean enableCloseOption() {
        return closeOption;
    }
}
