/*
 * Static helpers that gather device and app state for crash and exception reports: network type,
 * CPU, memory, battery and storage figures, the current activity, the recent app log, stack trace
 * text and a persisted client id. Every figure is returned as a string. File and process output go
 * through one line-by-line UTF-8 reader. Several helpers turn failures into null, "" or "0" rather
 * than throwing.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.testin.agent.report.ActivityLifecycleMonitor;
import com.testin.agent.report.AgentApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class AgentUtil {

    /**
     * 上报的时间以设备时钟为准：调用方没有服务器时间（null）时无需校准
     */
    public static void syncTime(Long serverTime) {
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission grants if either the calling process, during IPC, or this
        // app holds the permission. Only PERMISSION_GRANTED counts as true.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设备的编号：第一次使用时生成并保存
     */
    public static String getClientId(Context context) {
        // A missing or empty stored id is replaced by a random UUID, which is saved. Later calls
        // therefore return the same value for as long as ConfigStore keeps it.
        String id = ConfigStore.getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            ConfigStore.saveDeviceId(context, id);
        }
        return id;
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the full trace, including causes, into the StringWriter, and that
        // text is returned.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getCurrentActivity(Context context) {
        // Returns the class name that ActivityLifecycleMonitor recorded at the latest
        // onActivityResumed, or "" before any resume.
        return ActivityLifecycleMonitor.currentActivity;
    }

    /**
     * WIFI、MOBILE 等，没有网络时为 UNCONNECTED
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        return info != null ? info.getTypeName() : "UNCONNECTED";
    }

    public static boolean isWifiConnected() {
        // Reads the shared AgentApp.context, so that field must be set before this is called.
        NetworkInfo info = getConnectedNetwork(AgentApp.context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接着的网络，没有时为 null
     */
    public static NetworkInfo getConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, is
        // reported as null, the same as no network.
        return info != null && info.isConnected() ? info : null;
    }

    public static String readFileContent(String path) {
        try {
            // A missing or unreadable file is logged and gives null, not an empty string.
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    private static String readStream(InputStream input) throws IOException {
        StringBuilder content = new StringBuilder();
        // Lines are decoded as UTF-8 and rejoined with '\n', so "a\r\nb" becomes "a\nb\n", with a
        // trailing newline even if the file had none.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            content.append(line).append('\n');
        }
        reader.close();
        return content.toString();
    }

    /**
     * 应用最近的日志（设置 LSpt 的命令）
     */
    public static String getAppLog(Context context) {
        try {
            // The command comes from ConfigStore, and only its standard output is read, until the
            // process closes it. If the command cannot start, this logs and returns "".
            return readStream(Runtime.getRuntime().exec(ConfigStore.getLogCommand(context)).getInputStream());
        } catch (IOException e) {
            Logger.logInfo("Can not read the app log: " + e.getMessage());
            return "";
        }
    }

    /**
     * 开机以来 CPU 的使用率，0 到 1
     */
    public static String getCpuUsage() {
        try {
            // The first line of /proc/stat is the aggregate cpu line. Split on whitespace, cpu[0]
            // is the label and cpu[1] onward are tick counters accumulated since boot.
            String[] cpu = readStream(new FileInputStream("/proc/stat")).split("\n")[0].trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            // cpu[4] is the idle column, and usage is 1 minus idle/total. For counters 200 0 50
            // 750, total is 1000 and the result is "0.25".
            return String.valueOf(1f - (float) Long.parseLong(cpu[4]) / total);
        } catch (Exception e) {
            // Any read or parse failure, including a line with fewer than five fields, gives "0".
            return "0";
        }
    }

    /**
     * 已使用的内存，字节
     */
    public static String getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Covers only this process's Java heap: the memory the runtime has reserved minus its free
        // part.
        return String.valueOf(runtime.totalMemory() - runtime.freeMemory());
    }

    public static String getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing; a null intent gives "0". EXTRA_LEVEL is relative to EXTRA_SCALE, so
        // it is not guaranteed to be a percent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? "0" : String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
    }

    public static String getTotalStorage() {
        // Byte counts for the internal data partition; getTotalBytes and getAvailableBytes need
        // API 18.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableStorage() {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public static String getTotalSdStorage() {
        // Refers to the primary shared storage, which on many devices is emulated on the data
        // partition.
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableSdStorage() {
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }
}
