/*
 * Thread that records one launch. It builds an object with the launch time and the dei app info
 * and stores it as text in starttable through StartStore.
 */
package com.testin.agent.report;

import com.testin.agent.b.StartStore;
import com.testin.agent.crash.Logger;
import com.testin.agent.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录本次启动：存进 starttable，由 CacheUploader 或下一次崩溃的上报带给服务器（register）
 */
class StartupThread extends Thread {

    StartupThread(AgentApp app) {
        super("TestinAgent");
    }

    @Override
    public void run() {
        try {
            JSONObject start = new JSONObject();
            // Launch time in whole seconds, as a string: 12345678 ms gives "12345".
            start.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
            // toJson returns text, so it is parsed back to nest an object rather than embed a
            // quoted string.
            start.put("dei", new JSONObject(AppInfo.getInstance(AgentApp.context).toJson()));
            new StartStore(AgentApp.context).insertStart(start.toString());
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }
}
