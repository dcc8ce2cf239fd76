/*
 * Handles uncaught exceptions for the agent. The crash becomes a code-10 record on a
 * CatchReportThread and is sent or saved. Control then passes to the registered
 * BugoutUncaughtExceptionHandler, or else to the previous default handler. reportSync and
 * sendCrash coordinate through the reported flag, and reportAsync uses the reporting flag to skip
 * overlapping ExceptionReportThreads. reportError is a static, exception-swallowing path for the
 * agent's own errors, sent with the "sdkcatch" tag.
 */
package com.testin.agent.report;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.BugoutUncaughtExceptionHandler;
import com.testin.agent.b.CrashRecord;
import com.testin.agent.b.StartStore;
import com.testin.agent.model.Payload;
import com.testin.agent.crash.AgentUtil;
import com.testin.agent.crash.ConfigStore;
import com.testin.agent.crash.DataBuilder;
import com.testin.agent.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
    /**
     * Captured at construction and used to hand the crash on when no bugoutHandler is set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;
    /**
     * Set by sendCrash or CatchReportThread and never reset. After the first report, reportSync
     * returns at once and uncaughtException kills the process.
     */
    boolean reported = false;
    boolean reporting = false;
    public static BugoutUncaughtExceptionHandler bugoutHandler;

    private CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Not synchronized; the context from the first call is kept and later arguments are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }

        return instance;
    }

    void sendCrash(final CrashRecord crash) {
        Payload payload = new Payload();
        StartStore startStore = new StartStore(this.context);
        Payload startPayload = startStore.getLatestStart();
        boolean canNetworkConnected = NetworkUtil.isAvailable(this.context);
        // With the Wi-Fi-only setting and no Wi-Fi, the crash is treated as offline and only
        // saved.
        if (canNetworkConnected && !AgentUtil.isWifiConnected() && AgentApp.config.isReportOnlyWifi()) {
            canNetworkConnected = false;
        }

        if (canNetworkConnected) {
            String innerJSON = "";
            switch (Integer.valueOf(crash.getCode())) {
                case 10:
                    payload.setType("submit");
                    innerJSON = DataBuilder.toJson(crash);
                    payload.setContent(innerJSON);
                    break;
                case 11:
                    payload.setType("exception");
                    innerJSON = DataBuilder.toCompactJson(crash);
                    payload.setContent(innerJSON);
                    break;
            }
            JSONArray crashArray = new JSONArray();
            crashArray.put(payload.toJson());
            // The latest start record travels in the same request, so the server accepts or
            // rejects both together.
            if (startPayload != null) {
                crashArray.put(startPayload.toJson());
            }

            try {
                AgentUtil.syncTime(null);
                int timeout = ConfigStore.getTimeout(context);
                String response = HttpSender.post(NetworkUtil.getUrl("/cpi/crash"), crashArray.toString(), "submore", timeout);
                if(!TextUtils.isEmpty(response)) {
                    JSONObject result = new JSONObject(response);
                    if(result.getInt("en") == 0) {
                        if(startPayload != null) {
                            // On acceptance only the start store is changed; the crash itself is
                            // not saved locally.
                            startStore.deleteById(-1);
                        }
                    } else {
                        // A rejected or empty response, or any exception, leaves the crash saved
                        // so CacheUploader can send it later.
                        DataBuilder.saveReport(this.context, crash);
                        if(startPayload != null) {
                            startStore.incrementUploadCount(-1);
                        }
                    }
                } else {
                    DataBuilder.saveReport(this.context, crash);
                }
            } catch (Exception e) {
                DataBuilder.saveReport(this.context, crash);
                reportError(e);
            } finally {
                // Set in finally so reportSync stops waiting even when saving fails.
                this.reported = true;
            }
        } else {
            DataBuilder.saveReport(this.context, crash);
            this.reported = true;
        }
    }

    /**
     * Returns without sending when the Wi-Fi-only setting applies without Wi-Fi or when the
     * network is unavailable. Every exception, including one from a null config, is swallowed, so
     * callers inside catch blocks never see a new one.
     */
    public static void reportError(final Exception exception) {
        try {
            if(!AgentUtil.isWifiConnected() && AgentApp.config.isReportOnlyWifi()) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("et", AgentUtil.getStackTrace(exception));
            String postBody = json.toString();
            if(NetworkUtil.isAvailable(AgentApp.context)) {
                HttpSender.post(NetworkUtil.getUrl("/cpi/crash"), postBody, "sdkcatch", 30000);

            }

        } catch (Exception e) {
        }
    }

    public void reportSync(final int type, final String message, final String detail) {
        if(this.context == null) {
            reportError(new Exception("mContext is null"));
        } else {
            AgentUtil.syncTime(null);
            (new CatchReportThread(this, type, message, detail)).start();

            // Busy-waits in 1 ms steps until sendCrash or the storing branch of CatchReportThread
            // sets reported.
            while(!this.reported) {
                try {
                    Thread.sleep(1L);
                } catch (Exception e) {
                    reportError(e);
                }
            }

        }
    }

    public void reportAsync(final int type, final String message, final String detail) {
        // A call made while an earlier ExceptionReportThread is still running is dropped.
        if(this.context != null && !this.reporting) {
            AgentUtil.syncTime(null);
            (new ExceptionReportThread(this, type, message, detail)).start();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A further uncaught exception after a finished report ends the process immediately.
        if (this.reported) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            this.reportSync(0, AgentUtil.getStackTrace(e), "");
        }

        if(bugoutHandler != null) {
            try {
                // The 2 s pause comes before the custom handler is invoked.
                Thread.sleep(2000L);
            } catch (Exception ex) {
                reportError(ex);
            }
            bugoutHandler.bugoutUncaughtException();
        } else if(this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }
    }

}
