/*
 * Wraps one item for the report server as an object with type and data. content must be the text
 * of a JSON object, because toJson parses it back into one.
 */
package com.testin.agent.model;

import com.testin.agent.crash.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发给上报服务器的一项数据：type 为 register、submit 或 exception，content 为它的 JSON
 */
public class Payload {
    private String type;
    private String content;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // Text that does not parse as an object is logged, and the returned object then holds
            // only type.
            json.put("data", new JSONObject(content));
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
