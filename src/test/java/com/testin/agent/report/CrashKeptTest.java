/*
 * Checks that a crash on a mobile network is stored rather than sent. A refused upload through
 * CacheUploader raises the crash's upload count to one and keeps it. A later accepted upload posts
 * it as a submit payload and empties CrashStore.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.net.ConnectivityManager;

import com.testin.agent.b.CrashRecord;
import com.testin.agent.b.CrashStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashKeptTest {

    @Test
    public void aCrashOffWifiIsKeptAndTheNextStartsUploaderSendsIt() throws Exception {
        Application app = AgentHost.start(ConnectivityManager.TYPE_MOBILE);
        AgentHost.crash("boom off wifi");
        List<CrashRecord> kept = new CrashStore(app).getAllCrashes();
        assertEquals(1, kept.size());
        assertEquals("10", kept.get(0).getCode());
        // Off Wi-Fi, nothing at all has reached the crash path, not even the start's register
        // payload.
        assertEquals(Collections.emptyList(), AgentHost.types("/cpi/crash"));

        AgentHost.network(app, ConnectivityManager.TYPE_WIFI);
        server.refuseReports = true;
        CacheUploader.create(app).start();
        waitFor(() -> ((CrashRecord) new CrashStore(app).getAllCrashes().get(0)).getUploadCount() == 1);

        server.refuseReports = false;
        CacheUploader.create(app).start();
        waitFor(() -> new CrashStore(app).getAllCrashes().isEmpty());
        List<JSONObject> sent = AgentHost.payloads("/cpi/crash");
        // The last payload is taken because the server also records the earlier attempt it
        // refused.
        JSONObject last = sent.get(sent.size() - 1);
        assertEquals("submit", last.getString("type"));
        assertTrue(last.getJSONObject("data").getJSONObject("data").getString("msg")
                .startsWith("java.lang.IllegalStateException: boom off wifi"));
        assertEquals(app.getPackageName(), last.getJSONObject("data").getJSONObject("dei").getString("pkg"));
    }
}
