package com.testin.agent.cache;

/**
 * 缓存上报的周期，及 Lastsave 文件立即上报的大小
 */
public class ReportPeriod {
    // 毫秒，可由设置 rperiod 修改
    public static long period = 5 * 60 * 1000;
    public static long maxFileSize = 100 * 1024;
}
