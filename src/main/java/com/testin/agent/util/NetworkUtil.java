/*
 * Builds report addresses from the stored server setting and checks for a connected network.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.crash.AgentUtil;
import com.testin.agent.report.AgentApp;

public class NetworkUtil {

    /**
     * 上报服务器的地址（TestinAgent 设置中的 SAddr，如 http://127.0.0.1:8080）加上 path
     */
    public static String getUrl(String path) {
        // AgentApp.context must already be set. When no SAddr is stored, the path comes back
        // alone, e.g. "/x".
        return AgentApp.context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getString("SAddr", "") + path;
    }

    public static boolean isAvailable(Context context) {
        return AgentUtil.getConnectedNetwork(context) != null;
    }
}
