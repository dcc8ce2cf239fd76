/*
 * Checks that, with Wi-Fi on, an uncaught exception is posted at once as a submit payload followed
 * by the pending start's register payload. It also checks that both stores are left empty and that
 * the handler installed before the agent still receives the exception.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.net.ConnectivityManager;

import com.testin.agent.b.CrashStore;
import com.testin.agent.b.StartStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsPostedAtOnceWithTheStartAndThePreviousHandlerStillRuns() throws Exception {
        AtomicReference<Throwable> previous = new AtomicReference<>();
        // This handler is installed before the agent starts, so the agent's handler is expected to
        // pass the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.set(e));
        Application app = AgentHost.start(ConnectivityManager.TYPE_WIFI);
        // AgentHost.start begins offline, so the start record is still stored here and only goes
        // out along with the crash.
        assertEquals(1, new StartStore(app).getAllStarts().size());
        AgentHost.crash("boom at checkout");
        assertEquals("boom at checkout", previous.get().getMessage());
        assertEquals(Arrays.asList("submit", "register"), AgentHost.types("/cpi/crash"));
        JSONObject crash = AgentHost.payloads("/cpi/crash").get(0).getJSONObject("data");
        assertTrue(crash.getJSONObject("data").getString("msg").startsWith("java.lang.IllegalStateException: boom at checkout"));
        assertEquals(app.getPackageName(), crash.getJSONObject("dei").getString("pkg"));
        assertTrue(crash.getJSONObject("mach").has("mem"));
        assertTrue(new StartStore(app).getAllStarts().isEmpty());
        assertTrue(new CrashStore(app).getAllCrashes().isEmpty());
        // config.isDebug() is on by default: the crash is written to the log too
        assertTrue(log("Bugout").contains("A Java crash caught by Bugout, pkg=" + app.getPackageName()));
    }
}
