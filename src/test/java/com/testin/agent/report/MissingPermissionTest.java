/*
 * Checks that with only INTERNET granted the agent refuses to start: it logs the missing
 * ACCESS_NETWORK_STATE, stays uninitialized, installs no CrashHandler and stores no start record.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mc.developmentkit.config.MCFactory;
import com.testin.agent.b.StartStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissingPermissionTest {

    @Test
    public void aMissingPermissionStopsTheStart() throws Exception {
        Application app = setUp();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        MCFactory.getInstance().initMc(app);
        // Waiting for the failure line first makes sure the start-up attempt is over before its
        // effects are checked.
        waitFor(() -> log("Bugout").contains("Bugout Init Failed."));
        assertTrue(log("Bugout").contains("android.permission.ACCESS_NETWORK_STATE is missing!!!"));
        assertFalse(AgentApp.initialized);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(new StartStore(app).getAllStarts().isEmpty());
    }
}
