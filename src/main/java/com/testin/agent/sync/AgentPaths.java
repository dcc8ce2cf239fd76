package com.testin.agent.sync;

/**
 * agent 的缓存目录和事件数据的上报地址，由 ContextHolder.init 设置
 */
public class AgentPaths {
    public static String baseDir;
    public static String uploadUrl;
}
