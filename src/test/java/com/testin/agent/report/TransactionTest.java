/*
 * Checks that each finished transaction sends a begin event and an end event with a shared start
 * time. Begin has status 0, succeed gives status 2 with its tag, fail status 3 with the reason,
 * and cancel status 1. A repeated begin is refused and logged, ending a transaction never begun
 * sends nothing, and nothing is sent twice. Twenty short transactions don't grow the thread count
 * by ten or more.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import com.testin.agent.cache.CacheManager;
import com.testin.agent.cache.CacheScheduler;
import com.testin.agent.cache.ReportPeriod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    @Test
    public void aTransactionSendsItsBeginAndItsEndWithStatusAndTag() throws Exception {
        ReportPeriod.period = 200;
        AgentHost.start(ConnectivityManager.TYPE_WIFI);
        CacheManager.getInstance(); // starts the upload timer
        CacheScheduler.getInstance(); // a later caller gets the running timer
        TransactionMap transactions = AgentApp.transactionMap;
        assertTrue(transactions.begin("pay"));
        assertFalse(transactions.begin("pay"));
        assertTrue(log("Bugout").contains("You had set the Transaction with the same name of pay"));
        transactions.succeed("pay", "order-1");
        transactions.fail("never-begun", "timeout");
        transactions.begin("ship");
        transactions.fail("ship", "timeout");
        transactions.begin("refund");
        transactions.cancel("refund");

        // Six events: a begin and an end each for pay, ship and refund.
        waitFor(() -> AgentHost.events().size() == 6);
        JSONObject begin = AgentHost.event("pay", 0), end = AgentHost.event("pay", 2);
        assertEquals(begin.getLong("st"), end.getLong("st"));
        assertEquals("order-1", end.getString("tag"));
        assertEquals("timeout", AgentHost.event("ship", 3).getString("tag"));
        assertNotNull(AgentHost.event("refund", 1));
        // Three more timer periods pass to show that events already sent are not sent again.
        Thread.sleep(3 * ReportPeriod.period);
        assertEquals(6, AgentHost.events().size());

        int threads = Thread.activeCount();
        for (int i = 0; i < 20; i++) {
            transactions.begin("t" + i);
            transactions.cancel("t" + i);
        }
        waitFor(() -> AgentHost.events().size() == 46);
        assertTrue(Thread.activeCount() < threads + 10);
    }
}
