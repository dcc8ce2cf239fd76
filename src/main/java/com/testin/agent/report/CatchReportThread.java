/*
 * Builds a crash record with code 10 from the handler's context and the given type, message and
 * detail. Depending on the configured upload type, it then either sends the record through the
 * handler or only stores it.
 */
package com.testin.agent.report;

import com.testin.agent.b.CrashRecord;
import com.testin.agent.crash.ConfigStore;
import com.testin.agent.crash.DataBuilder;

class CatchReportThread extends Thread {
    final CrashHandler handler;
    final int type;
    final String message;
    final String detail;

    CatchReportThread(CrashHandler crashHandler, int type, String message, String detail) {
        this.handler = crashHandler;
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public void run() {
        // The message and detail fill the fifth and sixth arguments with an empty fourth, whereas
        // ExceptionReportThread uses the fourth and fifth.
        CrashRecord crashRecord = DataBuilder.buildReport(this.handler.context, this.type, 10, "", this.message, this.detail);
        // Mode 0 tries to send the crash at once, mode 1 only stores it.
        switch (ConfigStore.getUploadType(this.handler.context)) {
            case 0:
                this.handler.sendCrash(crashRecord);
                break;
            case 1:
                try {
                    DataBuilder.saveReport(this.handler.context, crashRecord);
                } catch (Exception e) {
                    CrashHandler.reportError(e);
                } finally {
                    // reportSync spins until this flag is true, so storing sets it even when
                    // saving throws; in mode 0 sendCrash sets it itself.
                    this.handler.reported = true;
                }
                break;
        }

        super.run();
    }
}
