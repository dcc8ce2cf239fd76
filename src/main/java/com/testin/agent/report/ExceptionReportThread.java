/*
 * Records a caught exception as a code-11 record and, when saveAndCheckFull returns true, uploads
 * the exception cache right away. The handler's reporting flag stays true for the whole run, so
 * reportAsync skips overlapping calls.
 */
package com.testin.agent.report;

import com.testin.agent.b.CrashRecord;
import com.testin.agent.crash.DataBuilder;

class ExceptionReportThread extends Thread {
    final CrashHandler handler;
    final int type;
    final String message;
    final String detail;

    ExceptionReportThread(CrashHandler crashHandler, int type, String message, String detail) {
        this.handler = crashHandler;
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public void run() {
        this.handler.reporting = true;
        CrashRecord record = DataBuilder.buildReport(this.handler.context, this.type, 11, this.message, this.detail, "");
        // When false is returned the record only waits in the store for a later upload.
        boolean success = DataBuilder.saveAndCheckFull(this.handler.context, record);

        if (success) {
            try {
                CacheUploader.uploadExceptionCache(this.handler.context);
            } catch (Exception e) {
                CrashHandler.reportError(e);
            }
        }

        // Cleared only after any upload has finished, so reportAsync calls made during the upload
        // are dropped.
        this.handler.reporting = false;
        super.run();
    }
}
