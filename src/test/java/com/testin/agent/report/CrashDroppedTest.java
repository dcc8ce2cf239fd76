/*
 * Checks that a crash kept while offline is deleted from CrashStore after its uploads are refused
 * as many times as the default limit allows.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.net.ConnectivityManager;

import com.testin.agent.b.CrashStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashDroppedTest {

    @Test
    public void aKeptCrashIsDroppedOnceItsFailedUploadsReachTheLimit() throws Exception {
        Application app = AgentHost.start(-1);
        AgentHost.crash("boom with no network");
        assertEquals(1, new CrashStore(app).getAllCrashes().size());

        AgentHost.network(app, ConnectivityManager.TYPE_WIFI);
        server.refuseReports = true;
        // ConfigStore.getMaxEventNum: 2 failed uploads by default
        for (int upload = 1; upload <= 2; upload++) {
            // Counting the requests before each start lets the wait tell when that attempt has
            // reached the server, so the two attempts do not overlap.
            int sent = server.received("/cpi/crash").size();
            CacheUploader.create(app).start();
            waitFor(() -> server.received("/cpi/crash").size() > sent);
        }
        waitFor(() -> new CrashStore(app).getAllCrashes().isEmpty());
    }
}
