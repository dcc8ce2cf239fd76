/*
 * Checks that initMc, with every permission granted and Wi-Fi on, initializes the agent and
 * installs CrashHandler as the default handler. The start record is uploaded as a single register
 * payload carrying the package name, which leaves StartStore empty.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.mc.developmentkit.config.MCFactory;
import com.testin.agent.BugoutConfig;
import com.testin.agent.b.StartStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void initMcStartsTheAgentOnceAndTheStartReachesTheServer() throws Exception {
        Application app = setUp();
        shadowOf(app).grantPermissions(BugoutConfig.permissions);
        AgentHost.network(app, ConnectivityManager.TYPE_WIFI);
        MCFactory.getInstance().initMc(app);
        // initMc may return before the agent is up, so the test waits instead of checking at once.
        waitFor(() -> AgentApp.initialized);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        waitFor(() -> new StartStore(app).getAllStarts().isEmpty());
        assertEquals(Collections.singletonList("register"), AgentHost.types("/cpi/crash"));
        assertEquals(app.getPackageName(),
                AgentHost.payloads("/cpi/crash").get(0).getJSONObject("data").getJSONObject("dei").getString("pkg"));
        assertTrue(log("Bugout").contains("Bugout Init Successed"));
    }
}
