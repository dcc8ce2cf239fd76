/*
 * Stores report data as files in a cache directory and uploads them later. Pending JSON strings
 * collect in memory, a write task appends them to the Lastsave file, and send tasks post cached
 * files through HttpUploader and then delete them. Both kinds of task run on one single-thread
 * executor, so they execute in the order they were submitted. Building the singleton also starts
 * CacheScheduler, which drives the periodic write and send.
 */
package com.testin.agent.cache;

import com.testin.agent.crash.AgentUtil;
import com.testin.agent.crash.Logger;
import com.testin.agent.model.ReportRecord;
import com.testin.agent.report.AgentApp;
import com.testin.agent.sync.AgentPaths;
import com.testin.agent.upload.ExecutorHolder;
import com.testin.agent.upload.HttpUploader;
import com.testin.agent.upload.UploadThreadFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps reports in files on the device until they can be uploaded.
 */
public final class CacheManager extends ExecutorHolder {

    private static CacheManager instance;
    /**
     * Raw JSON entries added by addPending; CacheWriteTask joins them and replaces this list after
     * a successful append.
     */
    List pendingList = new ArrayList();
    String cacheDir;
    private String lastSaveFile;

    /**
     * Initialize
     */
    private CacheManager() {
        init();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Runs on the executor thread through CacheSendTask, and empty or unreadable files are left in
     * place. Tcache_ files already hold upload JSON and are posted as they are. Any other file is
     * parsed into a ReportRecord and its toJson output is posted, and a parse failure leaves the
     * file untouched. The file is deleted whether or not the post succeeds, because postJson with
     * writeIfFailed set has already saved failed data to a fresh Tcache_ file.
     */
    final synchronized void sendFile(String path) {
        String json = AgentUtil.readFileContent(path);
        if (json == null || json.length() <= 0)
            return;

        // Send
        File f = null;
        if (path.contains("Tcache_")) {
            new HttpUploader().postJson(AgentPaths.uploadUrl, json, true);
            f = new File(path);
        } else {
            ReportRecord entity = new ReportRecord("subapm", System.currentTimeMillis());
            if (!entity.parse(json)) {
                return;
            }
            new HttpUploader().postJson(AgentPaths.uploadUrl, entity.toJson(), true);
            f = new File(path);
        }
        // Delete after sending; failed uploads are written to a new temp file by the uploader
        f.delete();
    }

    /**
     * Once the file length reaches ReportPeriod.maxFileSize, the file is queued for sending,
     * subject to sendCache's checks. That send task runs after the current task on the same
     * executor thread.
     */
    final synchronized boolean appendLastSave(String cacheData) {
        File f = getLastSaveFile();
        try (FileWriter fw = new FileWriter(lastSaveFile, true)) {
            fw.write(cacheData);
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
        if (f.length() >= ReportPeriod.maxFileSize) {
            sendCache(f.getAbsolutePath());
        }

        return true;
    }

    private void init() {

        // mkdir creates only the last directory level, so AgentPaths.baseDir must already exist.
        cacheDir = AgentPaths.baseDir + "/Testin";
        lastSaveFile = cacheDir + "/Lastsave";
        File cf = new File(cacheDir);
        if (!cf.exists()) {
            cf.mkdir();
        }
        // The periodic flush begins as soon as the singleton is first built.
        CacheScheduler.getInstance().start();
    }

    public synchronized boolean writeTempFile(String str) {
        long now = System.currentTimeMillis();
        // Names are unique per millisecond. Two calls in the same millisecond append to the same
        // file because the writer opens in append mode.
        String fileName = cacheDir + "/Tcache_" + now;
        try (FileWriter fw = new FileWriter(fileName, true)) {
            fw.write(str);
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    public ExecutorService getExecutor() {
        // The executor field is static in ExecutorHolder, so this one-thread pool is shared with
        // HttpUploader.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
        return executor;
    }

    /**
     * A null path makes CacheSendTask scan the whole cache directory.
     */
    public synchronized void sendCache(String path) {
        // Nothing is queued unless background reporting is enabled or forceReport is set.
        if (!AgentApp.config.isReportOnBack() && !AgentApp.forceReport)
            return;
        // Skip when uploads are limited to Wi-Fi and Wi-Fi is not connected
        if (!AgentUtil.isWifiConnected() && AgentApp.config.isReportOnlyWifi())
            return;

        // The Thread is handed to the executor as a Runnable, so its run executes on the pool
        // thread.
        Thread send = new UploadThreadFactory().newThread(new CacheSendTask(this, path));
        if (getExecutor() != null)
            getExecutor().execute(send);

    }

    public synchronized void addPending(String json) {
        pendingList.add(json);
    }

    public synchronized void sendPending() {
        Thread store = new UploadThreadFactory().newThread(new CacheWriteTask(this));
        if (getExecutor() != null)
            getExecutor().execute(store);
    }

    /**
     * Returns null if the file is missing and cannot be created.
     */
    public synchronized File getLastSaveFile() {
        File f = new File(lastSaveFile);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                Logger.logException(e);
                return null;
            }
        }
        return f;
    }
}
