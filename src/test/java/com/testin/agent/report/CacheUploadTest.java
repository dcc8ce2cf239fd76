/*
 * Follows a transaction event through the cache on disk. It is held while the phone is on a mobile
 * network, still held on Wi-Fi while reportOnBack is off, and sent once reportOnBack is on. An
 * upload the server refuses then leaves a Tcache_ file, which is sent and removed once the server
 * accepts again.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.net.ConnectivityManager;

import com.testin.agent.cache.ReportPeriod;
import com.testin.agent.crash.AgentUtil;
import com.testin.agent.sync.AgentPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheUploadTest {

    /**
     * Looks for a file whose name starts with prefix in the Testin folder under
     * AgentPaths.baseDir.
     */
    private static boolean cached(String prefix) {
        for (String name : new File(AgentPaths.baseDir, "Testin").list()) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String lastSave() {
        return String.valueOf(AgentUtil.readFileContent(AgentPaths.baseDir + "/Testin/Lastsave"));
    }

    private static boolean sent(String name) throws Exception {
        return AgentHost.event(name, 0) != null;
    }

    @Test
    public void cachedEventsWaitForWifiAndReportOnBackAndARefusedUploadIsRetried() throws Exception {
        // A 200 ms period makes each 3 * period sleep below last 600 ms, which covers three timer
        // ticks.
        ReportPeriod.period = 200;
        Application app = AgentHost.start(ConnectivityManager.TYPE_MOBILE);
        AgentApp.transactionMap.begin("held");
        waitFor(() -> lastSave().contains("held"));
        Thread.sleep(3 * ReportPeriod.period);
        assertFalse(sent("held"));

        AgentApp.config.setReportOnBack(false);
        Thread.sleep(ReportPeriod.period); // a tick that read reportOnBack before it was unset ends on mobile
        AgentHost.network(app, ConnectivityManager.TYPE_WIFI);
        Thread.sleep(3 * ReportPeriod.period);
        assertFalse(sent("held"));
        AgentApp.config.setReportOnBack(true);
        waitFor(() -> sent("held"));

        server.refuseReports = true;
        AgentApp.transactionMap.begin("refused");
        waitFor(() -> cached("Tcache_"));
        server.refuseReports = false;
        waitFor(() -> !cached("Tcache_"));
        assertTrue(sent("refused"));
        // The retried event is expected not to stay in Lastsave after it has been sent.
        assertFalse(lastSave().contains("refused"));
    }
}
