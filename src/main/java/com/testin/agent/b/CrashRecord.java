/*
 * Mutable record for one row of crashtable, with setters for every field and getters for most of
 * them. No checks are made: values are stored exactly as passed, so encoding, formats and ranges
 * are up to whoever fills the record. Int fields start at 0 on a new object, and every String
 * field starts as null until it is set.
 */
package com.testin.agent.b;

/**
 * 一条崩溃或异常记录，括号中为它在 crashtable 中的列
 */
public class CrashRecord {
    private int id; // 编号 (_id)
    /**
     * Kept as text, so the event type is a string such as "0" or "1", not an int.
     */
    private String type; // 事件：0 Java 崩溃，1 NDK 崩溃… (type)
    private String time; // 发生时间，秒 (time)
    /**
     * Stored as a String even though it carries a numeric code, and it fills the column named tag
     * rather than one named code.
     */
    private String code; // 10 崩溃，11 异常 (tag)
    private String appInfo; // 应用与设备信息 (dei)
    private String sdkVersion; // agent 版本 (pro)
    private String systemInfo; // 系统运行信息 (mach)
    private String network; // 网络流量 (nwt)
    private String message; // 内容，URL 编码 (msg)
    private String title; // 标题，URL 编码 (et)
    private String log; // 应用日志 (log)
    private String threads; // 各线程的堆栈 (act)
    private String networkType; // 网络类型 (cpun)
    private String counters; // 计数：用户、事务与交互 (csc)
    private String extra; // 附加信息 (oti)
    private int stateFlag; // 状态标记 (crashed_num)
    private String extraFlag; // 附加标记 (uuid)
    private int uploadCount; // 已上传失败的次数 (max_upload_num)
    private int ct; // 相同异常发生的次数 (ct)
    private int limit; // 上传次数上限

    /**
     * A new record has id 0 until this is called.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getMessage() {
        return message;
    }

    /**
     * No encoding happens here or in setTitle, so callers must pass text that is already
     * URL-encoded.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getCounters() {
        return counters;
    }

    public void setCounters(String counters) {
        this.counters = counters;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    public String getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(String extraFlag) {
        this.extraFlag = extraFlag;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    /**
     * A new record starts this count at 0; setting it leaves limit unchanged.
     */
    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
