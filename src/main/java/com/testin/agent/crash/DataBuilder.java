/*
 * Builds crash and event records from device state and turns stored records into JSON for upload.
 * buildReport gathers app info, system metrics, memory-dependent thread stacks and logs, network
 * data and counters into a CrashRecord, which saveReport or saveAndCheckFull hand to CrashStore.
 * toJson and toCompactJson later rebuild the upload body from that record's stored strings,
 * decoding the URL-encoded title and message. buildHeader makes the matching request header.
 */
package com.testin.agent.crash;

import android.content.Context;

import com.testin.agent.model.AppInfo;
import com.testin.agent.model.NetworkSampler;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.model.StatEntry;
import com.testin.agent.report.AgentApp;
import com.testin.agent.b.CrashRecord;
import com.testin.agent.b.CrashStore;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data encapsulation class
 * 
 */
public class DataBuilder {

    /**
     * Any exception is logged and the partly filled record is still returned, so callers never get
     * null. A null title or contents makes URLEncoder throw, which leaves every later field unset.
     */
    public static CrashRecord buildReport(Context context, int event, int errorCode,
                                          String title, String contents, String extra) {
        CrashRecord crashEntity = new CrashRecord();
        try {
            AppInfo appInfo = AppInfo.getInstance(AgentApp.context);
            JSONObject sysInfo = buildSystemInfo(context);
            NetworkSampler networkSampler = new NetworkSampler();
            crashEntity.setType(String.valueOf(event));
            long now = System.currentTimeMillis();
            // Time is stored in whole seconds; for example, 1234567 ms becomes 1234.
            crashEntity.setTime(String.valueOf(now / 1000));
            crashEntity.setCode(String.valueOf(errorCode));
            crashEntity.setSdkVersion("5.2.0");
            crashEntity.setAppInfo(appInfo.toJson());
            crashEntity.setSystemInfo(sysInfo.toString());
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            // This is the heap still obtainable: the unused limit plus the free space in the
            // current heap. For example, max 64000000, total 40000000 and free 2000000 give
            // 26000000, which is above the 3200000 threshold, so stacks and the log are collected.
            long availableMemory = maxMemory - totalMemory + freeMemory;
            String log = "";
            // Only codes 10 and 11 collect extras. Code 10 records thread stacks, or an empty
            // array when memory is low, plus the log. Code 11 records only the log. Other codes
            // leave threads unset and the log empty.
            switch (errorCode) {
                case 10:
                    if (availableMemory < 3200000L) {
                        crashEntity.setThreads(new JSONArray().toString());
                    } else {
                        crashEntity.setThreads(getThreadStacks().toString());
                        if (AgentApp.config.isAppLogPermission()) {
                            log = AgentUtil.getAppLog(context);
                        }
                    }
                    break;
                case 11:
                    if (availableMemory >= 3200000L && AgentApp.config.isAppLogPermission()) {
                        log = AgentUtil.getAppLog(context);
                    }
                    break;
            }
            crashEntity.setLog(log);
            // Debug mode also passes the full report to Logger.reportCrash.
            if (AgentApp.config.isDebug()) {
                Logger.reportCrash(context, event, errorCode, title, contents, appInfo, sysInfo);
            }
            crashEntity.setNetwork(networkSampler.toJson());
            String netType = AgentUtil.getNetworkType(context);
            crashEntity.setNetworkType(netType);
            // The title and message are stored URL-encoded and decoded again in toJson and
            // toCompactJson.
            crashEntity.setTitle(URLEncoder.encode(title, "utf-8"));
            crashEntity.setMessage(URLEncoder.encode(contents, "utf-8"));
            crashEntity.setCounters(buildCounters(now).toString());
            crashEntity.setUploadCount(0);
            crashEntity.setExtra(extra);
            // The limit comes from getMaxEventNum, whose default is 2.
            crashEntity.setLimit(ConfigStore.getMaxEventNum(context));
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return crashEntity;
    }

    /**
     * Produces one JSON object per live thread, with id, nm, state and stacktrace, and skips
     * threads whose ids are in AgentApp's tags. An exception stops the loop, is logged, and the
     * threads collected so far are returned.
     */
    public static JSONArray getThreadStacks() {
        JSONArray stacks = new JSONArray();
        try {
            Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : traces.entrySet()) {
                Thread t = entry.getKey();
                long id = t.getId();
                if (AgentApp.getInstance().tags.contains(id))
                    continue;
                JSONObject tsStack = new JSONObject();
                tsStack.putOpt("id", String.valueOf(id));
                tsStack.putOpt("nm", t.getName());
                tsStack.putOpt("state", t.getState().name());
                JSONArray ts = new JSONArray(Arrays.asList(entry.getValue()));
                tsStack.putOpt("stacktrace", ts);
                stacks.put(tsStack);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return stacks;
    }

    /**
     * Returns three objects in order: une with the user info, bbs with the stat queue, and iacs
     * and tacs from the interaction and transaction maps for times before now. A StatEntry for the
     * current session sits at index 0 only while getAll is read and is then removed, so the queue
     * is left as it was.
     */
    private static JSONArray buildCounters(long now) {
        JSONArray counterArray = null;
        try {
            counterArray = new JSONArray();
            JSONObject uid = new JSONObject();
            uid.put("une", AgentApp.config.getUserInfo());
            counterArray.put(uid);
            JSONObject bbs = new JSONObject();
            AgentApp.statQueue.add(0, new StatEntry(AgentApp.sessionId, "tm",
                    AgentApp.transactionMap.collectOlderThan(AgentApp.sessionId),
                    AgentApp.interactionMap.collectOlderThan(AgentApp.sessionId)));
            bbs.put("bbs", AgentApp.statQueue.getAll());
            counterArray.put(bbs);
            AgentApp.statQueue.remove(0);
            JSONObject acs = new JSONObject();
            acs.put("iacs", new JSONArray(AgentApp.interactionMap.collectOlderThan(now)));
            acs.put("tacs", new JSONArray(AgentApp.transactionMap.collectOlderThan(now)));
            counterArray.put(acs);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return counterArray;
    }

    /**
     * Each metric is wrapped in a one-element array under its own key. A JSONException stops
     * filling and returns the keys added so far.
     */
    public static JSONObject buildSystemInfo(Context activity) {
        JSONObject sysInfos = new JSONObject();
        try {
            List<String> cpu = new LinkedList<String>();
            cpu.add(AgentUtil.getCpuUsage());
            sysInfos.put("cpu", new JSONArray(cpu));
            List<String> mem = new LinkedList<String>();
            mem.add(AgentUtil.getMemoryUsage());
            sysInfos.put("mem", new JSONArray(mem));
            List<String> pow = new LinkedList<String>();
            pow.add(AgentUtil.getBatteryLevel(activity));
            sysInfos.put("pow", new JSONArray(pow));
            List<String> tsd = new LinkedList<String>();
            tsd.add(AgentUtil.getTotalStorage());
            sysInfos.put("tsd", new JSONArray(tsd));
            List<String> afd = new LinkedList<String>();
            afd.add(AgentUtil.getAvailableStorage());
            sysInfos.put("asd", new JSONArray(afd));
            List<String> tsdsd = new LinkedList<String>();
            tsdsd.add(AgentUtil.getTotalSdStorage());
            sysInfos.put("tssd", new JSONArray(tsdsd));
            List<String> afdsd = new LinkedList<String>();
            afdsd.add(AgentUtil.getAvailableSdStorage());
            sysInfos.put("assd", new JSONArray(afdsd));
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return sysInfos;
    }

    public static void saveReport(final Context context, final CrashRecord e) {

        final CrashStore cs = new CrashStore(context);
        cs.insertWithLimit(e);
    }

    /**
     * A lighter upload body that carries the decoded title and the extra flag but no thread stacks
     * or state flag. The stored app, system and network strings must be valid JSON objects;
     * otherwise the exception is logged and the object built so far is returned.
     */
    public static String toCompactJson(CrashRecord e) {
        JSONObject data = new JSONObject();
        try {
            ReportPayload payload = new ReportPayload();
            payload.setNetworkType(e.getNetworkType());
            payload.setMessage(URLDecoder.decode(e.getMessage(), "utf-8"));
            payload.setLog(e.getLog());
            payload.setType(e.getType());
            payload.setCounters(new JSONArray(e.getCounters()));
            payload.setTitle(URLDecoder.decode(e.getTitle(), "utf-8"));
            payload.setTime(e.getTime());
            payload.setExtraFlag(e.getExtraFlag());
            data.put("pro", e.getSdkVersion());
            data.put("dei", new JSONObject(e.getAppInfo()));
            data.put("mach", new JSONObject(e.getSystemInfo()));
            data.put("nwt", new JSONObject(e.getNetwork()));
            data.put("data", payload.toCompactJsonObject());
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return data.toString();
    }

    /**
     * Returns true once the stored total reaches getMaxEventAttachNum. With the default 20, a
     * count of 19 gives false and 20 gives true.
     */
    public static boolean saveAndCheckFull(Context context, CrashRecord e) {
        CrashStore cs = new CrashStore(context);
        cs.saveCrash(e);
        int cnt = cs.getTotalCount();
        if (cnt < ConfigStore.getMaxEventAttachNum(context))
            return false;
        return true;
    }

    /**
     * The full upload body, which unlike toCompactJson includes thread stacks and the state flag
     * but no title.
     */
    public static String toJson(CrashRecord e) {

        JSONObject data = new JSONObject();
        try {
            ReportPayload payload = new ReportPayload();
            payload.setNetworkType(e.getNetworkType());
            payload.setMessage(URLDecoder.decode(e.getMessage(), "utf-8"));
            payload.setLog(e.getLog());
            payload.setType(e.getType());
            payload.setCounters(new JSONArray(e.getCounters()));
            payload.setThreads(new JSONArray(e.getThreads()));
            payload.setTime(e.getTime());
            payload.setStateFlag(e.getStateFlag());
            payload.setExtraFlag(e.getExtraFlag());
            data.put("pro", e.getSdkVersion());

            data.put("dei", new JSONObject(e.getAppInfo()));
            data.put("mach", new JSONObject(e.getSystemInfo()));
            data.put("nwt", new JSONObject(e.getNetwork()));
            data.put("data", payload.toJsonObject());
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return data.toString();
    }

    /**
     * action must not be null, since equals is called on it and only JSONException is caught. The
     * pro value is 1.0.0 for the config action and 5.2.0 otherwise, and tm is in seconds. With no
     * AgentApp.config, the result is an empty JSON object.
     */
    public static String buildHeader(String action) {
        JSONObject mht = new JSONObject();
        if (AgentApp.config != null) {
            try {
                mht.put("ak", AgentApp.config.getAppKey());
                mht.put("ty", "0");
                mht.put("pro", action.equals("config") ? "1.0.0" : "5.2.0");
                mht.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
                mht.put("ac", action);
                mht.put("sv", "0.9.1");
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        return mht.toString();
    }


}
