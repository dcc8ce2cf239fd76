/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in user's fields, exported as JSON.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private HashMap<String, Object> data = new HashMap<String, Object>();

    void putAll(HashMap<String, Object> user) {
        data.putAll(user);
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }
}
