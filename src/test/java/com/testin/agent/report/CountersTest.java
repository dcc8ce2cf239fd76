/*
 * Checks that a crash report lists the transactions and interactions that were open at the crash,
 * one of each here, under the third entry of cnts.
 */
package com.testin.agent.report;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountersTest {

    @Test
    public void openTransactionsAndInteractionsAreCountedInACrashReport() throws Exception {
        AgentHost.start(ConnectivityManager.TYPE_WIFI);
        AgentApp.transactionMap.begin("checkout");
        AgentApp.interactionMap.begin("scroll");
        Thread.sleep(5);
        AgentHost.crash("boom during checkout");

        JSONObject crash = AgentHost.payloads("/cpi/crash").get(0).getJSONObject("data").getJSONObject("data");
        JSONObject counters = crash.getJSONArray("cnts").getJSONObject(2);
        JSONArray transactions = counters.getJSONArray("tacs"), interactions = counters.getJSONArray("iacs");
        assertEquals(1, transactions.length());
        assertEquals(1, interactions.length());
        // Interaction entries are expected to end with ### and the interaction name, so only that
        // ending is checked.
        assertTrue(interactions.getString(0).endsWith("###scroll"));
    }
}
