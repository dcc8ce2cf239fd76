/*
 * Reads and writes agent settings in one private SharedPreferences file. loadSettings copies the
 * stored flags into AgentApp.config and the report period into ReportPeriod. The other getters
 * read single values on demand, most with fallback defaults.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.cache.ReportPeriod;
import com.testin.agent.report.AgentApp;

public class ConfigStore {
    public static String getDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
        // Returns an empty string when no device id has been saved.
        return settings.getString("DID", "");
    }

    public static void loadSettings() {
        // Must run after AgentApp.context and AgentApp.config are set. Missing keys fall back to
        // defaults: APM and network monitoring are off, and every other flag is on.
        SharedPreferences prefs = AgentApp.context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
        AgentApp.config.setDebug(prefs.getBoolean("ISDb", true));
        AgentApp.config.setAppLogPermission(prefs.getBoolean("LPer", true));
        AgentApp.config.setAppActPermission(prefs.getBoolean("APer", true));
        AgentApp.config.setCollectNDKCrash(prefs.getBoolean("ISNCh", true));
        AgentApp.config.setOpenAPM(prefs.getBoolean("ISAPM", false));
        AgentApp.config.setOpenCrash(prefs.getBoolean("ISCh", true));
        AgentApp.config.setOpenEx(prefs.getBoolean("ISEx", true));
        AgentApp.config.setReportOnlyWifi(prefs.getBoolean("ISRWifi", true));
        AgentApp.config.setReportOnBack(prefs.getBoolean("ISRb", true));

        // The period is replaced only when the key is present; otherwise ReportPeriod keeps its
        // own value. CacheScheduler reads it when it schedules.
        if (prefs.contains("rperiod")) {
            ReportPeriod.period = prefs.getLong("rperiod",
                    5 * 60 * 1000);
        }
        AgentApp.config.setOpenNetworkMonitor(prefs.getBoolean("ISNetwork", false));
    }

    public static void saveDeviceId(Context context, String did) {
        SharedPreferences pref = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, and its boolean result is ignored.
        editor.putString("DID", did).commit();
    }

    public static int getUploadType(Context context) {
        return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("UTy", 0);
    }

    public static int getMaxEventNum(Context context) {
        int count = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxENum", 2);
        // A stored 0 is treated like a missing value, so 0 yields 2 and any other stored number is
        // returned as is. The next three getters use the same rule with 20, 20 and 3000.
        return count == 0 ? 2 : count;
    }

    public static int getMaxCrashAttachNum(Context context) {
        int count = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxCANum", 20);
        return count == 0 ? 20 : count;
    }

    public static int getMaxEventAttachNum(Context context) {
        int count = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxEANum", 20);
        return count == 0 ? 20 : count;
    }

    public static int getTimeout(Context context) {
        int timeout = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("TO", 3000);
        return timeout == 0 ? 3000 : timeout;
    }

    public static String getLogCommand(Context context) {
        // The default command reads the last 100 log lines with timestamps.
        return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getString("LSpt",
                "logcat -t 100 -v time");
    }
}
