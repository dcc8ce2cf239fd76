/*
 * Collects the fields of a crash or exception report through setters and serialises them under
 * short keys. toCompactJsonObject gives the exception form. toJsonObject starts from the compact
 * form and adds the thread stacks and state flag for crashes.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃或异常上报中的 data 部分
 */
public class ReportPayload {
    private String networkType;
    private String message;
    private String log;
    private String type;
    private JSONArray counters;
    private String title;
    private String time;
    private String extraFlag;
    private JSONArray threads;
    /**
     * Being an int, it defaults to 0, so sf is always present in the crash form even if never set.
     */
    private int stateFlag;

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCounters(JSONArray counters) {
        this.counters = counters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExtraFlag(String extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setThreads(JSONArray threads) {
        this.threads = threads;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    /**
     * 异常上报：不带线程堆栈
     */
    public JSONObject toCompactJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops keys whose value is null, so fields never set are simply missing from
            // the output.
            json.put("ty", type);
            json.put("tm", time);
            json.put("et", title);
            json.put("msg", message);
            json.put("log", log);
            json.put("nt", networkType);
            json.put("cnts", counters);
            json.put("ef", extraFlag);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }

    /**
     * 崩溃上报：带上各线程的堆栈和状态标记
     */
    public JSONObject toJsonObject() {
        // Reusing the compact object keeps both forms' shared keys identical; only ths and sf are
        // added.
        JSONObject json = toCompactJsonObject();
        try {
            json.put("ths", threads);
            json.put("sf", stateFlag);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
