/*
 * Holds the agent's process-wide state in static fields (configuration, application context,
 * device info, transaction and interaction maps, launch times, session id, stat queue), plus a
 * lazily created singleton whose startServices prepares that state. startServices fills in missing
 * maps. When a context has been set, it also syncs time, initializes AppInfo and ContextHolder and
 * listens for connectivity changes. It then blocks until a StartupThread given this instance
 * finishes. NetworkReceiver keeps the latest connection description in the instance's
 * networkState.
 */
package com.testin.agent.report;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.testin.agent.BugoutConfig;
import com.testin.agent.model.AppInfo;
import com.testin.agent.crash.AgentUtil;
import com.testin.agent.model.StatEntry;
import com.testin.agent.util.ContextHolder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AgentApp extends Application {
    /**
     * Read by AgentInitializer, CacheUploader and CrashHandler without null checks, so it must be
     * assigned before initialization starts.
     */
    public static BugoutConfig config;
    public static Context context = null;
    public static boolean initialized = false;
    public static boolean created = false;
    public static AppInfo deviceInfo = new AppInfo();
    public static TransactionMap transactionMap = new TransactionMap();
    public static InteractionMap interactionMap = new InteractionMap();
    public static Long firstLaunch = null;
    public static Long lastLaunch = null;
    public static long startTime = 0L;
    public static long endTime = 0L;
    /**
     * Set once from the wall clock when the class is loaded, so every report in one process shares
     * it.
     */
    public static long sessionId = System.currentTimeMillis();
    public static boolean forceReport = false;
    public static StatQueue statQueue = new StatQueue();
    private String networkState;
    private static AgentApp instance = null;

    public Set tags = new HashSet();

    /**
     * Only getInstance calls this; created records that the singleton exists.
     */
    private AgentApp() {
        created = true;
    }

    /**
     * Synchronized so concurrent first calls still produce a single instance.
     */
    public static synchronized AgentApp getInstance() {
        if (instance == null) {
            instance = new AgentApp();
        }
        return instance;
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Registered on the static context, which is why startServices calls this only when that
        // context is non-null.
        AgentApp.context.registerReceiver(new NetworkReceiver(), filter);
    }

    public void startServices() {
        // The static maps are public and non-final, so they are recreated here if they were set to
        // null.
        if(transactionMap == null) {
            transactionMap = new TransactionMap();
        }
        if(interactionMap == null) {
            interactionMap = new InteractionMap();
        }
        if(AgentApp.context != null) {
            AgentUtil.syncTime(null);
            AppInfo.init(AgentApp.context);
            ContextHolder.init(AgentApp.context);
            this.registerNetworkReceiver();
        }
        StartupThread it = new StartupThread(this);
        it.start();
        try {
            // Joining makes startServices synchronous: the caller continues only after
            // StartupThread ends. On interruption the flag is restored and the method returns
            // without waiting further.
            it.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 崩溃上报中 bbs 部分的统计
     */
    public static class StatQueue extends ArrayList<StatEntry> {
        /**
         * Serializes entries in list order; an empty queue yields an empty array.
         */
        public JSONArray getAll() {
            JSONArray all = new JSONArray();
            for (StatEntry entry : this) {
                all.put(entry.toJson());
            }
            return all;
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                String newState;
                if (info != null && info.isAvailable()) {
                    // Joins the type and subtype names with a hyphen; without an available network
                    // the state becomes UNCONNECTED.
                    newState = info.getTypeName() + "-" + info.getSubtypeName();
                } else {
                    newState = "UNCONNECTED";
                }

                // TextUtils.equals treats two nulls as equal and a null against text as different,
                // so the first broadcast always replaces the initial null state.
                if (!TextUtils.equals(newState, AgentApp.this.networkState)) {
                    AgentApp.this.networkState = newState;
                }
            }
        }
    }
}
