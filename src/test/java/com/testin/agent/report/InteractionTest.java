/*
 * Checks that an interaction sends a begin event and an end event with the same start time st but
 * different times tm, and that a second begin of the same name is refused. It then checks that 20
 * quick interactions send their 40 events without the thread count growing by ten or more.
 */
package com.testin.agent.report;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import com.testin.agent.cache.ReportPeriod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    @Test
    public void anInteractionSendsTwoEventsWithTheSameStartTime() throws Exception {
        ReportPeriod.period = 200;
        AgentHost.start(ConnectivityManager.TYPE_WIFI);
        assertTrue(AgentApp.interactionMap.begin("scroll"));
        assertFalse(AgentApp.interactionMap.begin("scroll"));
        Thread.sleep(5);
        AgentApp.interactionMap.end("scroll");

        waitFor(() -> AgentHost.events().size() == 2);
        List<JSONObject> events = AgentHost.events();
        assertEquals("scroll", events.get(1).getString("nm"));
        assertEquals(events.get(0).getLong("st"), events.get(1).getLong("st"));
        assertNotEquals(events.get(0).getLong("tm"), events.get(1).getLong("tm"));

        int threads = Thread.activeCount();
        for (int i = 0; i < 20; i++) {
            AgentApp.interactionMap.begin("i" + i);
            AgentApp.interactionMap.end("i" + i);
        }
        // 42 events are the two scroll events plus two for each of the 20 interactions.
        waitFor(() -> AgentHost.events().size() == 42);
        assertTrue(Thread.activeCount() < threads + 10);
    }
}
