/*
 * One transaction event, serialised as JSON for the cache with name, start time, event time,
 * status code and tag. A start event uses its own creation time as its start. Later events pass
 * the start time in, so tm minus st spans the transaction.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事务的一个事件：status 0 开始，1 取消，2 成功，3 失败
 */
public class Transaction {
    private String name;
    private long startTime;
    private long timestamp = System.currentTimeMillis();
    private int status;
    /**
     * An empty string rather than null keeps tag in the JSON, since org.json omits null values.
     */
    private String tag = "";

    public Transaction(String name, int status) {
        this.name = name;
        // The field initialiser has already set timestamp, so a start event's st and tm are equal.
        this.startTime = timestamp;
        this.status = status;
    }

    public Transaction(String name, long startTime, int status) {
        this.name = name;
        this.startTime = startTime;
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ty", "transaction");
            json.put("nm", name);
            json.put("st", startTime);
            json.put("tm", timestamp);
            json.put("s", status);
            json.put("tag", tag);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json.toString();
    }
}
