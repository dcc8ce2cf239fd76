/*
 * Checks that settings written to the TestinAgent preferences and reloaded with
 * ConfigStore.loadSettings take effect while the agent runs. With ISRWifi off, a crash on a mobile
 * network is sent at once; with ISDb off, nothing is logged about it.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.testin.agent.crash.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void savedSettingsApplyToTheRunningAgent() throws Exception {
        Application app = AgentHost.start(ConnectivityManager.TYPE_MOBILE);
        app.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).edit().putBoolean("ISRWifi", false).putBoolean("ISDb", false).commit();
        ConfigStore.loadSettings();
        assertFalse(AgentApp.config.isReportOnlyWifi());

        AgentHost.crash("boom on a mobile network");
        assertEquals(Arrays.asList("submit", "register"), AgentHost.types("/cpi/crash"));
        assertFalse(log("Bugout").contains("caught by Bugout"));
    }
}
