/*
 * Checks that handled exceptions reported through CrashHandler.reportAsync are stored and counted
 * rather than sent. With maxEANum set to 3, the third report sends the stored ones as exception
 * payloads and empties the store.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.testin.agent.b.CrashStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    /** Reports the same exception again; waits until it is counted and the handler takes the next one. */
    private static void reportPayFailed(CrashHandler handler, CrashStore store, int count) throws Exception {
        handler.reportAsync(0, "pay failed", "at com.example.Shop.pay(Shop.java:42)");
        // Waiting for reporting to clear as well keeps the next call from arriving while the
        // handler is still busy with this one.
        waitFor(() -> store.getTotalCount() == count && !handler.reporting);
    }

    @Test
    public void handledExceptionsAreCountedThenSentWhenTheCountReachesTheLimit() throws Exception {
        Application app = setUp();
        // The limit is written to the agent's preferences before the agent starts, so it is in
        // place when the agent reads its settings at start-up.
        app.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).edit().putInt("maxEANum", 3).commit();
        app = AgentHost.start(ConnectivityManager.TYPE_WIFI);
        CrashHandler handler = CrashHandler.getInstance(app);
        CrashStore store = new CrashStore(app);

        reportPayFailed(handler, store, 1);
        reportPayFailed(handler, store, 2);
        // Two reports of the same exception leave one stored record with a total count of two.
        assertEquals(1, store.getCrashes().size());
        assertEquals(2, store.getTotalCount());
        assertEquals(Collections.emptyList(), AgentHost.types("/cpi/crash"));

        handler.reportAsync(0, "refund failed", "at com.example.Shop.refund(Shop.java:57)");
        waitFor(() -> store.getCrashes().isEmpty());
        assertEquals(Arrays.asList("exception", "exception"), AgentHost.types("/cpi/crash"));
        assertEquals("pay failed", AgentHost.payloads("/cpi/crash").get(0).getJSONObject("data").getJSONObject("data").getString("et"));
        assertTrue(log("Bugout").contains("A user-handled exception caught by Bugout"));
    }
}
