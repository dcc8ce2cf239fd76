/*
 * Sends cached start statistics and crash records to the crash endpoint in batches, and removes
 * them from their stores when the server accepts them. create replaces the shared static instance.
 * start schedules that instance on its own single-thread executor, and run makes one upload pass
 * and then stops the schedule. The static lock serializes create, start and run; stop, called
 * inside run, re-enters it. uploadExceptionCache is static and is called directly by
 * ExceptionReportThread, outside the schedule.
 */
package com.testin.agent.report;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.b.CrashRecord;
import com.testin.agent.b.CrashStore;
import com.testin.agent.b.StartStore;
import com.testin.agent.model.Payload;
import com.testin.agent.crash.AgentUtil;
import com.testin.agent.crash.DataBuilder;
import com.testin.agent.crash.Logger;
import com.testin.agent.util.NetworkUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheUploader implements Runnable {
    private Context context;
    private ScheduledFuture future;
    private ScheduledExecutorService executor;
    /**
     * Guards against scheduling twice and tells run and cancel whether a schedule is active.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);

    public CacheUploader(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Acts on the shared instance rather than this; the flag is cleared before the future is
     * cancelled and the executor shut down.
     */
    private void cancel(boolean mayInterrupt) {
        if(this.scheduled.get()) {
            lock.lock();

            try {
                instance.scheduled.set(false);
                instance.future.cancel(mayInterrupt);
                instance.executor.shutdown();
            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * Success requires a non-empty response whose "en" field is 0. An empty response (a non-200
     * status or an I/O failure in HttpSender) returns false. A non-JSON body or a missing "en"
     * throws JSONException to the caller.
     */
    private static boolean send(String postData) throws JSONException {
        String cpaUrl = NetworkUtil.getUrl("/cpi/crash");
        boolean success = false;
        String respString = HttpSender.post(cpaUrl, postData, "submore", 30000);
        if(!TextUtils.isEmpty(respString)) {
            JSONObject respJSON = new JSONObject(respString);
            success = respJSON.getInt("en") == 0;
        }

        return success;
    }

    private void schedule() {
        if(!this.scheduled.get()) {
            this.scheduled.set(true);
            // The first run has no delay and repeats every 3000 ms, but run always calls stop at
            // its end, so one pass is made.
            this.future = this.executor.scheduleAtFixedRate(this, 0L, 3000L, TimeUnit.MILLISECONDS);
        }

    }

    public static void stop() {
        if(instance != null) {
            instance.cancel(true);
        }
    }

    /**
     * Sends only the records returned by getCrashes, each wrapped as an "exception" payload with
     * compact JSON. After a failed send the store is pruned rather than cleared, so records can
     * remain for a later attempt.
     */
    public static void uploadExceptionCache(Context context) throws JSONException {
        CrashStore crashStore = new CrashStore(context);
        List crashesRecordList = crashStore.getCrashes();
        if(crashesRecordList.size() > 0) {
            JSONArray postJSONArray = new JSONArray();
            Iterator iterator = crashesRecordList.iterator();

            while(iterator.hasNext()) {
                CrashRecord record = (CrashRecord)iterator.next();
                String innerJSON = DataBuilder.toCompactJson(record);
                Payload payload = new Payload();
                payload.setType("exception");
                payload.setContent(innerJSON);
                postJSONArray.put(payload.toJson());
            }

            String postData = postJSONArray.toString();
            if(!TextUtils.isEmpty(postData)) {
                boolean success = send(postData);
                String message;
                if(success) {
                    crashStore.clearCrashes();
                    message = "Upload exception cache succeed.";
                } else {
                    crashStore.pruneUploaded();
                    message = "Upload exception cache failed.";
                }

                Logger.logDebug(message);
            }
        }

    }

    /**
     * Unlike uploadExceptionCache, this sends every stored record, and the payload type follows
     * each record's code.
     */
    private void uploadCrashCache() throws JSONException {
        CrashStore crashStore = new CrashStore(this.context);
        List crashesRecordList = crashStore.getAllCrashes();
        if(crashesRecordList.size() > 0) {
            JSONArray postJSONArray = new JSONArray();
            Iterator iterator = crashesRecordList.iterator();

            while(iterator.hasNext()) {
                CrashRecord crashRecord = (CrashRecord)iterator.next();
                Payload payload = new Payload();
                String payloadType = "";
                String innerJSON = "";
                // Code 10 becomes a "submit" payload with full JSON and code 11 an "exception"
                // payload with compact JSON; any other code leaves type and content as empty
                // strings.
                switch(Integer.valueOf(crashRecord.getCode())) {
                    case 10:
                        payloadType = "submit";
                        innerJSON = DataBuilder.toJson(crashRecord);
                        break;
                    case 11:
                        payloadType = "exception";
                        innerJSON = DataBuilder.toCompactJson(crashRecord);
                }

                payload.setType(payloadType);
                payload.setContent(innerJSON);
                postJSONArray.put(payload.toJson());
            }

            String postData = postJSONArray.toString();
            if(!TextUtils.isEmpty(postData)) {
                boolean success = send(postData);
                String message;
                if(success) {
                    crashStore.clearAll();
                    message = "Upload crash cache succeed.";
                } else {
                    // Failed records stay stored with a raised upload count.
                    crashStore.incrementAllUploadCount();
                    message = "Upload crash cache failed.";
                }

                Logger.logDebug(message);
            }
        }

    }

    private void uploadStartCache() throws JSONException {
        StartStore startStore = new StartStore(this.context);
        List startPayloads = startStore.getAllStarts();
        if(startPayloads.size() > 0) {
            JSONArray postJSONArray = new JSONArray();
            Iterator iterator = startPayloads.iterator();

            while(iterator.hasNext()) {
                Payload startPayload = (Payload)iterator.next();
                // Start payloads are stored ready to send, so they are serialized unchanged.
                postJSONArray.put(startPayload.toJson());
            }

            String postData = postJSONArray.toString();
            if(!TextUtils.isEmpty(postData)) {
                boolean success = send(postData);
                String message;
                if(success) {
                    startStore.clearAll();
                    message = "Upload start statistic cache succeed.";
                } else {
                    // On failure only the entries over the store's limit are dropped.
                    startStore.pruneOverLimit();
                    message = "Upload start statistic cache failed.";
                }

                Logger.logDebug(message);
            }
        }

    }

    public void start() {
        // Schedules the current shared instance, which is the one create last returned.
        if(instance != null) {
            lock.lock();

            try {
                instance.schedule();
            } finally {
                lock.unlock();
            }

        }
    }

    @Override
    public void run() {
        // A pass that runs after cancellation does nothing.
        if(instance.scheduled.get()) {
            lock.lock();

            try {
                if(NetworkUtil.isAvailable(this.context)) {
                    // With the Wi-Fi-only setting and no Wi-Fi, the pass stops without uploading
                    // anything.
                    if(!AgentUtil.isWifiConnected() && AgentApp.config.isReportOnlyWifi()) {
                        stop();
                    } else {
                        try {
                            // Start statistics go first; each upload has its own try, so a failure
                            // in one still lets the other run.
                            uploadStartCache();
                        } catch (Exception e) {
                            CrashHandler.reportError(e);
                        }

                        try {
                            uploadCrashCache();
                        } catch (Exception e) {
                            CrashHandler.reportError(e);
                        }
                    }
                } else {
                    Logger.logInfo("Current network is disconnected or disabled");
                }

                // Reached on every branch, so the schedule ends after this pass; the lock is
                // reentrant, so stop can take it again here.
                stop();
            } finally {
                lock.unlock();
            }

        }
    }

    public static CacheUploader create(Context context) {
        lock.lock();

        try {
            // Each call replaces the shared instance; a schedule on the earlier instance is not
            // cancelled here.
            instance = new CacheUploader(context);
        } finally {
            lock.unlock();
        }

        return instance;
    }

    private static ReentrantLock lock = new ReentrantLock();
    private static CacheUploader instance = null;
}
