/*
 * Holds the app and device identity for reports, built once and cached in a static instance. init
 * fills the package name, version name, device label and persistent client id, and getInstance
 * builds the instance on first use. toJson writes these, plus the OS release and the channel from
 * AgentApp.config, as the dei object.
 */
package com.testin.agent.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.testin.agent.crash.AgentUtil;
import com.testin.agent.crash.Logger;
import com.testin.agent.report.AgentApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用与设备的信息（上报中的 dei）
 */
public class AppInfo {
    private static AppInfo instance;
    private String packageName;
    private String appVersion;
    /**
     * Manufacturer and model joined by one space, fixed when the object is built.
     */
    private String device = Build.MANUFACTURER + " " + Build.MODEL;
    private String clientId;

    public static void init(Context context) {
        AppInfo info = new AppInfo();
        info.packageName = context.getPackageName();
        try {
            // If the package lookup fails, appVersion stays null, and toJson leaves av out because
            // org.json drops null values.
            info.appVersion = context.getPackageManager().getPackageInfo(info.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        info.clientId = AgentUtil.getClientId(context);
        instance = info;
    }

    public static AppInfo getInstance(Context context) {
        // Once built, the instance is returned as is and later contexts are not looked at.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", packageName);
            json.put("av", appVersion);
            json.put("dev", device);
            json.put("os", Build.VERSION.RELEASE);
            json.put("did", clientId);
            // Needs AgentApp.config to be set; a null channel leaves cn out.
            json.put("cn", AgentApp.config.getChannel());
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json.toString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDevice() {
        return device;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
