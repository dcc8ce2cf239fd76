/*
 * Serialises one session's statistics: the session id, the type, and the given lists of
 * transactions and interactions as arrays under tacs and iacs.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 一次会话的统计：会话开始之前就已开始、仍未结束的事务和交互
 */
public class StatEntry {
    private long sessionId;
    private String type;
    private List transactions;
    private List interactions;

    public StatEntry(long sessionId, String type, List transactions, List interactions) {
        this.sessionId = sessionId;
        this.type = type;
        this.transactions = transactions;
        this.interactions = interactions;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sessionId);
            json.put("ty", type);
            // The lists are copied into new arrays each time toJson runs, so later changes to them
            // appear only in later calls.
            json.put("tacs", new JSONArray(transactions));
            json.put("iacs", new JSONArray(interactions));
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
