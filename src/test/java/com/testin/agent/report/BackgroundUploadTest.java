/*
 * Checks that, with Wi-Fi on, a begun transaction stays cached while an activity is in front and
 * reaches the report server once that activity pauses and stops.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import com.mc.developmentkit.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

    @Test
    public void goingToTheBackgroundUploadsTheCachedEvents() throws Exception {
        AgentHost.start(ConnectivityManager.TYPE_WIFI);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), ActivityLifecycleMonitor.currentActivity);
        AgentApp.transactionMap.begin("login");
        // The pause gives any upload that would happen anyway time to run, so the null that
        // follows shows the event was held back.
        Thread.sleep(200);
        assertNull(AgentHost.event("login", 0));

        login.pause().stop();
        waitFor(() -> AgentHost.event("login", 0) != null);
    }
}
