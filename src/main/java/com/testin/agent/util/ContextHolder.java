/*
 * Fills the shared AgentPaths fields with the app's private files directory and the /cpi/apm
 * upload URL; it must run before either field is read.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.sync.AgentPaths;

/**
 * 由应用的 Context 确定缓存目录和上报地址
 */
public class ContextHolder {

    public static void init(Context context) {
        AgentPaths.baseDir = context.getFilesDir().getPath();
        AgentPaths.uploadUrl = NetworkUtil.getUrl("/cpi/apm");
    }
}
