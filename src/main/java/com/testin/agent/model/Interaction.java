/*
 * One interaction event, serialised as JSON for the cache. timestamp is always the creation time.
 * startTime equals it for a start event, or is passed in so that an end event carries when its
 * interaction began. Both times are in milliseconds.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互的一个事件：开始时 startTime 即事件时间，结束时带着开始的时间
 */
public class Interaction {
    private String name;
    private long startTime;
    /**
     * Field initialisers run before constructor bodies, so the first constructor can copy this
     * value into startTime.
     */
    private long timestamp = System.currentTimeMillis();

    public Interaction(String name) {
        this.name = name;
        this.startTime = timestamp;
    }

    public Interaction(String name, long startTime) {
        this.name = name;
        // For an interaction begun at 1000 and ended at 1500, the end event gives st 1000 and tm
        // 1500.
        this.startTime = startTime;
    }

    public String getName() {
        return name;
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
            json.put("ty", "interaction");
            json.put("nm", name);
            json.put("st", startTime);
            json.put("tm", timestamp);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json.toString();
    }
}
