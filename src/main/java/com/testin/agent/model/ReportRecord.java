/*
 * Wraps one batch of cached events for upload. parse turns the comma-separated event text from
 * Lastsave into a JSON array, and toJson adds the batch type and time. Without a successful parse,
 * data stays null and toJson leaves it out.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次上报的缓存数据：Lastsave 中逗号相隔的事件
 */
public class ReportRecord {
    private String type;
    private long time;
    private JSONArray data;

    public ReportRecord(String type, long time) {
        this.type = type;
        this.time = time;
    }

    public boolean parse(String json) {
        // " {"a":1},{"a":2}, " is trimmed and loses its single trailing comma, then is bracketed
        // into [{"a":1},{"a":2}].
        String list = json.trim();
        if (list.endsWith(",")) {
            list = list.substring(0, list.length() - 1);
        }
        try {
            data = new JSONArray("[" + list + "]");
        } catch (JSONException e) {
            return false;
        }
        // Returns false both for text that does not parse and for an empty batch; "" and "," both
        // give [].
        return data.length() > 0;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("tm", time);
            json.put("data", data);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json.toString();
    }
}
